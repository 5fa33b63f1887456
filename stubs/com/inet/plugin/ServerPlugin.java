// Stand-in for the host program (the PDF comparison server).
package com.inet.plugin;

public interface ServerPlugin {

    void registerExtension(ServerPluginManager spm);

    void init(ServerPluginManager spm);

    void reset();

    void restart();
}
