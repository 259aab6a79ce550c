// Stand-in for Paper's PluginMeta: what plugin.yml says of a plugin.
package io.papermc.paper.plugin.configuration;

public interface PluginMeta {
    String getName();
    String getVersion();
}
