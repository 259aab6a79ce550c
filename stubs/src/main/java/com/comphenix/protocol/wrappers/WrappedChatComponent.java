// Stand-in for ProtocolLib's WrappedChatComponent: chat text kept as an Adventure component.
package com.comphenix.protocol.wrappers;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class WrappedChatComponent {
    private final Component component;

    private WrappedChatComponent(Component component) { this.component = component; }

    public static WrappedChatComponent fromLegacyText(String text) {
        return new WrappedChatComponent(LegacyComponentSerializer.legacySection().deserialize(text));
    }

    /** Stand-in: the text as § legacy text. */
    public String toLegacyText() { return LegacyComponentSerializer.legacySection().serialize(component); }
}
