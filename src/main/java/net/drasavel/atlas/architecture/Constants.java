/*
 * Shared string constants, grouped into nested holder classes that cannot be instantiated; quest
 * metadata keys sit under Quest.Metadata.
 */
package net.drasavel.atlas.architecture;

public class Constants {

    public static final String COLORIZER_GROUP = "\uFFFD$1";

    /**
     * The private constructor blocks instantiation, so members are only used statically.
     */
    private Constants() {}

    public static class Quest {

        private Quest() {}

        public static class Metadata {

            private Metadata() {}

            public static final String NEED_BLOCK = "quest-need-block";
            public static final String NEED_BLOCK_ID = "quest-need-block-id";
            public static final String NEED_BLOCK_NEXT = "quest-need-block-next";
        }
    }
}
