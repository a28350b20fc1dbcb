/*
 * Stand-in for ProtocolLib's PacketType (host, not rebuilt): the kinds of packets the stand-in
 * server sends to a client (Play.Server) or takes from one (Play.Client).
 */
package com.comphenix.protocol;

public final class PacketType {

    private final String name;

    private PacketType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static final class Play {

        /**
         * Only eight server packet types are declared here; ProtocolLib's Play.Server declares
         * many more, so any other type does not exist in this stub.
         */
        public static final class Server {
            public static final PacketType SPAWN_ENTITY = new PacketType("SPAWN_ENTITY");
            public static final PacketType SPAWN_ENTITY_LIVING = new PacketType("SPAWN_ENTITY_LIVING");
            public static final PacketType NAMED_ENTITY_SPAWN = new PacketType("NAMED_ENTITY_SPAWN");
            public static final PacketType ENTITY_METADATA = new PacketType("ENTITY_METADATA");
            public static final PacketType ENTITY_TELEPORT = new PacketType("ENTITY_TELEPORT");
            public static final PacketType ENTITY_EQUIPMENT = new PacketType("ENTITY_EQUIPMENT");
            public static final PacketType ENTITY_HEAD_ROTATION = new PacketType("ENTITY_HEAD_ROTATION");
            public static final PacketType ENTITY_DESTROY = new PacketType("ENTITY_DESTROY");
        }

        public static final class Client {
            public static final PacketType USE_ENTITY = new PacketType("USE_ENTITY");
        }
    }
}
