package net.vallavan.timebomb;

public final class R {

    private R() {
        // prevent instantiation
    }

    public static final class string {
        private string() {
            // prevent instantiation
        }

        public static final int time_bomb_message;

        static {
            time_bomb_message = 2131952093;
        }
    }
}
