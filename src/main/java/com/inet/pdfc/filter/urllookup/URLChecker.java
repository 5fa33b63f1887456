/*
 * Collects the links found on the pages of both compared documents and checks each distinct HTTP
 * URL once, with a HEAD request on a single background thread. Links whose check fails or returns
 * a status outside 2xx become validation-error groups in the comparison result. addUrl and
 * addError record one LinkCheckResult per annotation in a per-document map kept in insertion
 * order, and scheduleCheck deduplicates results by URL string through urlCache and queues new ones
 * for the worker. appendResults later drains those maps, blocking on each result until the worker
 * has finished it. When called for the current page it also stops the worker, so the next
 * scheduled URL starts a fresh thread.
 */
package com.inet.pdfc.filter.urllookup;

import com.inet.annotations.JsonData;
import com.inet.pdfc.generator.model.CompareDiffGroup;
import com.inet.pdfc.generator.model.DiffGroup;
import com.inet.pdfc.generator.model.DifferencePages;
import com.inet.pdfc.generator.model.Modification;
import com.inet.pdfc.generator.model.diff.AttributeDifference;
import com.inet.pdfc.model.AnnotationElement;
import com.inet.pdfc.model.PagedElement;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Checks URLs on pages. Each URL is looked up only once per instance. The actual lookup is done asynchronously
 * on a worker thread. An HTTP connection may therefore stay open after the corresponding URLChecker is no longer
 * used, until a response is received.
 */
public class URLChecker {

    /**
     * Keyed and valued by the same LinkCheckResult. Equality is the key string, so a lookup with a
     * fresh instance returns the result already scheduled, and two annotations with the same URL
     * share one check.
     */
    private Map<LinkCheckResult, LinkCheckResult> urlCache = new HashMap<>();
    /**
     * Results not yet picked up by the worker; guarded by queueLock, whose notifyAll wakes the
     * worker when an entry arrives or when finished is set.
     */
    private Queue<LinkCheckResult> pendingChecks = new LinkedList<>();
    /**
     * Per-document results in the order the annotations were added; collectResults stops at the
     * first entry beyond its page limit, so that order matters. Each map is locked on itself.
     */
    private Map<AnnotationElement, LinkCheckResult> firstLinks = new LinkedHashMap<>();
    private Map<AnnotationElement, LinkCheckResult> secondLinks = new LinkedHashMap<>();

    /**
     * The running worker or null; volatile so the unsynchronized test in scheduleCheck sees the
     * reset made by appendResults.
     */
    private volatile Thread worker = null;
    private Object workerLock = new Object();
    private Object queueLock = new Object();

    /**
     * Set by appendResults to end the worker's loops; reset to false whenever a new worker is
     * created.
     */
    private volatile boolean finished = false;

    /**
     * Returns the shared result for url, creating, caching and queueing a new one only when no
     * result with the same URL string exists yet. The cache lock is held while queueing, so a URL
     * is never queued twice. The worker is started outside that lock, with a second null test
     * under workerLock so only one thread is created.
     */
    private LinkCheckResult scheduleCheck(URL url) {
        LinkCheckResult checkResult = new LinkCheckResult(url);
        boolean wasAdded = false;
        LinkCheckResult result;
        synchronized (urlCache) {
            result = urlCache.get(checkResult);
            if (result == null) {
                result = checkResult;
                urlCache.put(checkResult, checkResult);
                synchronized (queueLock) {
                    pendingChecks.add(checkResult);
                    queueLock.notifyAll();
                    wasAdded = true;
                }
            }
        }
        if (wasAdded && worker == null) {
            synchronized (workerLock) {
                if (worker == null) {
                    finished = false;
                    worker = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            while(!finished) {
                                LinkCheckResult checkResult = null;
                                // Keeps draining queued checks after finished is set; both loops
                                // end once finished is set and the queue is empty.
                                while(!finished || pendingChecks.size() > 0) {
                                    synchronized (queueLock) {
                                        checkResult = pendingChecks.poll();
                                        if (checkResult == null) {
                                            try {
                                                // Waits for a new entry or for appendResults to set
                                                // finished; an interrupt ends the worker without
                                                // checking the remaining entries.
                                                queueLock.wait();
                                            } catch (InterruptedException e) {
                                                return;
                                            }
                                            // Still null when the wake-up came from finishing, in
                                            // which case the loop re-tests its condition.
                                            checkResult = pendingChecks.poll();
                                        }
                                    }
                                    if (checkResult == null) {
                                        continue;
                                    } else {
                                        // Runs outside queueLock so the network lookup does not
                                        // keep scheduleCheck from queueing further URLs.
                                        checkResult.performCheck();
                                    }
                                }
                            }
                        }
                    });
                    worker.start();
                }
            }
        }
        return result;
    }

    /**
     * Add an error that occured while extracting a URL from an annotation.
     * @param first the document originates from the first or second filter for a comparison
     * @param element the annotation this was extracted from
     * @param e the exception that occured, for example a {@link java.net.URISyntaxException}
     * @param actionTarget URI that caused an error
     */
    public void addError(boolean first, AnnotationElement element, Exception e, String actionTarget) {
        // An extraction error is stored as an already finished result, so collectResults reports
        // it without waiting; it is neither cached nor queued.
        Map<AnnotationElement, LinkCheckResult> map = first ? firstLinks : secondLinks;
        synchronized (map) {
            map.put(element, new LinkCheckResult(e, actionTarget));
        }
    }

    /**
     * Adds an URL to be checked.
     * @param first the document originates from the first or second filter for a comparison
     * @param element the element to annotate if an error occurs
     * @param url the url that is to be checked.
     */
    public void addUrl(boolean first, AnnotationElement element, URL url) {
        // A second call with the same element replaces its earlier result in the map.
        LinkCheckResult check = scheduleCheck(url);
        Map<AnnotationElement, LinkCheckResult> map = first ? firstLinks : secondLinks;
        synchronized (map) {
            map.put(element, check);
        }
    }

    /**
     * Moves the results accumulated so far into <code>diff</code>, for both documents.
     *
     * @param diff the modification list
     * @param currentPage if true, all accumulated results are moved; otherwise only the results for pages up to the
     * highest page referenced by <code>diff</code>
     */
    public void appendResults(List<CompareDiffGroup> diff, boolean currentPage) {
        collectResults(diff, true, currentPage);
        collectResults(diff, false, currentPage);
        if (currentPage) {
            // every check has been waited for: the worker ends, the next URL starts a new one
            synchronized (workerLock) {
                synchronized (queueLock) {
                    // Set under queueLock and followed by notifyAll, so a worker waiting for
                    // entries wakes up, sees finished and exits.
                    finished = true;
                    queueLock.notifyAll();
                }
                // Clearing the reference lets the next scheduleCheck create a new worker.
                worker = null;
            }
        }
    }

    /**
     * Reports every result of one document whose annotation lies on a page up to the limit, and
     * removes it from the map. With currentPage the limit is Integer.MAX_VALUE, so the map is
     * emptied. Otherwise the limit is the highest page findMaxPage finds in diff: for example,
     * entries on pages 0, 2 and 5 with a limit of 3 report the first two and keep the third.
     */
    private void collectResults(List<CompareDiffGroup> diff, boolean first, boolean currentPage) {
        int page = currentPage ? Integer.MAX_VALUE : findMaxPage(diff, first);
        Map<AnnotationElement, LinkCheckResult> map = first ? firstLinks : secondLinks;
        synchronized (map) {
            Iterator<Map.Entry<AnnotationElement, LinkCheckResult>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<AnnotationElement, LinkCheckResult> entry = it.next();
                AnnotationElement key = entry.getKey();
                // Stops at the first entry beyond the limit rather than skipping it, so that entry
                // and all entries after it stay for a later call.
                if (key.getPageIndex() > page)
                    break;

                String message = entry.getValue().getMessage(); // this may block waiting on the worker Thread
                if (message != null) {
                    List<AttributeDifference> lst = Arrays.asList(new UrlAttributeDifference(message));
                    Modification modification;
                    // The annotation goes into the first or second element list of the
                    // Modification, matching the document it came from.
                    if(first)
                        modification = new Modification(DiffGroup.GroupType.ValidationError, Arrays.asList(key), null, lst);
                    else
                        modification = new Modification(DiffGroup.GroupType.ValidationError, null, Arrays.asList(key), lst);

                    diff.add(new CompareDiffGroup(modification, DiffGroup.GroupType.ValidationError));
                }

                // Results without a message (a 2xx status or an interrupted wait) are removed too,
                // so each annotation is handled at most once.
                it.remove();
            }
        }
    }

    /**
     * Highest page index of the given document referenced by diff, taken from each group's element
     * and its difference pages. Returns -1 for an empty list or when no group references that
     * document; collectResults then stops at the first entry with a page index of 0 or more.
     */
    private int findMaxPage(List<CompareDiffGroup> diff, boolean first) {
        int page = -1;
        for (CompareDiffGroup compareDiffGroup : diff) {
            PagedElement paged = first ? compareDiffGroup.getAfterFirst() : compareDiffGroup.getAfterSecond();
            if (paged != null) {
                page = Math.max(page, paged.getPageIndex());
            }
            DifferencePages pages = compareDiffGroup.getDifferencePages(first);
            if (pages != null) {
                page = Math.max(page, pages.getEndPage());
            }
        }
        return page;
    }

    /**
     * One URL check or one extraction error, shared by every annotation with the same key;
     * performCheck writes done and message and notifies under this object's monitor, where
     * getMessage waits.
     */
    private static class LinkCheckResult {

        /**
         * Stays -1 until performCheck gets a response code; 406 for extraction errors.
         */
        private int statusCode = -1;
        private boolean done = false;
        private URL url;
        /**
         * Identity used by equals and hashCode: the URL string, or the exception text for an error
         * result.
         */
        private String key;
        private String message;

        /**
         * Creates a LinkCheckResult that will perform a network lookup if {@link #performCheck()} is called.
         * @param url the URL to check
         */
        public LinkCheckResult(URL url) {
            this.url = url;
            this.key = url.toString();
        }

        /**
         * Create a result to represent a link that could not be extracted or parsed into an URI. The check is marked as done.
         * @param e the exception that is to be displayed as a message
         * @param actionTarget the link that caused the error
         */
        public LinkCheckResult(Exception e, String actionTarget) {
            this.url = null;
            this.done = true;
            this.key = e.toString();
            // For example, an exception with the message "Illegal character" and an empty target
            // gives "Illegal character: <empty link>".
            this.message = e.getMessage() + ": " + ((actionTarget != null && !actionTarget.isEmpty()) ? actionTarget : "<empty link>");
            statusCode = 406; // use a fake status "rejected by client"
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof LinkCheckResult))
                return false;
            return key.equals(((LinkCheckResult)obj).key);
        }

        /**
         * Returns the message once the check is done, waiting on this object until performCheck
         * notifies. Null means the URL answered with a 2xx status or the wait was interrupted.
         */
        public String getMessage() {
            if (!done) {
                // Wait until the worker thread has either completed checking the link or encountered an error
                synchronized (this) {
                    if (!done) {
                        try {
                            this.wait();
                        } catch (InterruptedException e) {
                            return null;
                        }
                    }
                }
            }

            return message;
        }

        /**
         * Synchronized so getMessage cannot miss the notifyAll: its second done test and its wait
         * happen under the same monitor.
         */
        public synchronized void performCheck() {
            try {
                statusCode = fetchStatusCode(url, 0);

                // For example, 404 gives an error message, 304 or 100 gives a warning, and 204
                // leaves message null, so nothing is reported.
                if (statusCode >= 400) {
                    message = UrlLookupPlugin.messages.getMsg("urllookupfilter.check.errorStatus", Integer.toString(statusCode) , url);
                } else if (statusCode >= 300 || statusCode < 200) { // HTTP 2xx is SUCCESS
                    message = UrlLookupPlugin.messages.getMsg("urllookupfilter.check.warning", Integer.toString(statusCode), url);
                }
            } catch(IOException e) {
                // An unknown host is reported by host name alone and not logged. Any other I/O
                // failure, including the redirect limit, is reported with the exception text and
                // logged.
                if (e instanceof UnknownHostException) {
                    message = UrlLookupPlugin.messages.getMsg("urllookupfilter.check.unknownhost", url.getHost());
                } else {
                    message = UrlLookupPlugin.messages.getMsg("urllookupfilter.check.error", e.getMessage(), url);
                    UrlLookupPlugin.log.error("Error while looking up the URL '" + url.toString() + "': " + e.getMessage());
                }
            }

            done = true;
            this.notifyAll();
        }

        /**
         * Fetches and returns the HTTP status code for the given URL. The content of the URL will not be retrieved.
         * @param url the URL to lookup.
         * @param redirects the number of redirects this method has followed so far
         * @return an HTTP status code. This method does not throw an exception if the status code represents an error.
         * @throws IOException if an Exception occurs. Most notably, if there is no network connectivity or the request times out.
         */
        @SuppressFBWarnings(value="URLCONNECTION_SSRF_FD", justification="The request is just an HTTP ping (HEAD request), discarding any response.")
        private int fetchStatusCode(URL url, int redirects) throws IOException {
          HttpURLConnection con = null;

          try {
              con = (HttpURLConnection) url.openConnection();
              // Ten seconds without data makes getResponseCode fail with an IOException, which
              // performCheck turns into an error message.
              con.setReadTimeout(10 * 1000); // milliseconds
              con.setRequestMethod("HEAD");
              // Redirects the connection follows itself never reach the test below; 301, 302 and
              // 303 responses it does return are followed here recursively.
              con.setInstanceFollowRedirects(true);
              con.connect();

              int status = con.getResponseCode();
              if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM || status == HttpURLConnection.HTTP_SEE_OTHER) {
                  // Counts from 0, so 20 redirects are followed and the 21st throws.
                  if (redirects == 20) {
                      throw new ProtocolException("Server redirected too many times (20)");
                  }
                  // Location is used as an absolute URL; a relative or missing value makes new URL
                  // throw a MalformedURLException, which is an IOException and is reported as an
                  // error.
                  return fetchStatusCode(new URL(con.getHeaderField("Location")), redirects + 1);
              }
              return status;
          } finally {
              if (con != null) {
                  con.disconnect();
              }
          }
        }

    }


    /**
     * Simple subclass of {@link AttributeDifference}. The message field contains the link result, encoded in a <code>String</code>.
     */
    @JsonData
    public static class UrlAttributeDifference extends AttributeDifference<String> {

        /**
         * Creates a new URLAttributeDifference.
         * @param msg the message to contain in this attribute difference. The message is an already translated link check message.
         */
        public UrlAttributeDifference(String msg) {
            super(AttributeDifference.TYPE.MISC, msg, "", "urllookupfilter.message");
        }

        /**
         * @see com.inet.pdfc.generator.model.diff.AttributeDifference#getMessage()
         */
        @Override
        public String getMessage() {
            // Falls back to the descriptors only when both values are null; otherwise the old and
            // new values fill the urllookupfilter.message text.
            if (getOldValue() == null && getNewValue() == null) {
                return UrlLookupPlugin.messages.getMsg("urllookupfilter.message", getOldValueDescriptor(), getNewValueDescriptor());
            } else {
                return UrlLookupPlugin.messages.getMsg("urllookupfilter.message", getOldValue(), getNewValue());
            }
        }
    }
}
