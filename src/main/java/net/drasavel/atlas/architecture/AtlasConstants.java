/*
 * Shared string constants: a plugin name key, a colorizer value and quest metadata keys nested
 * under Quest.Metadata. Every class here has a private constructor, so none can be created from
 * outside.
 */
package net.drasavel.atlas.architecture;

public class AtlasConstants {

    public static final String ATLAS = "atlas";

    public static final String COLORIZER_GROUP = "\ufffd$1";

    private AtlasConstants(){

    }

    public static class Quest {

        private Quest(){

        }

        public static class Metadata {

            private Metadata(){

            }

            public static final String NEED_BLOCK = "quest-need-block";
            public static final String NEED_BLOCK_ID = "quest-need-block-id";
            public static final String NEED_BLOCK_NEXT = "quest-need-block-next";

        }
    }
}
