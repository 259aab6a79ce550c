// Stand-in for ProtocolLib's ListenerPriority, in calling order.
package com.comphenix.protocol.events;

public enum ListenerPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }
