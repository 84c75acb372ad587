package dev.fentetra.sigil;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int black = 0x7f060022;
        public static int ic_launcher_background = 0x7f060037;
        public static int onPrimary = 0x7f060046;
        public static int onPrimaryContainer = 0x7f060047;
        public static int onSecondary = 0x7f060048;
        public static int onSecondaryContainer = 0x7f060049;
        public static int onTertiary = 0x7f06004a;
        public static int onTertiaryContainer = 0x7f06004b;
        public static int primary = 0x7f06004c;
        public static int primaryContainer = 0x7f06004d;
        public static int purple_200 = 0x7f060056;
        public static int purple_500 = 0x7f060057;
        public static int purple_700 = 0x7f060058;
        public static int secondary = 0x7f06005b;
        public static int secondaryContainer = 0x7f06005c;
        public static int teal_200 = 0x7f060067;
        public static int teal_700 = 0x7f060068;
        public static int tertiary = 0x7f060069;
        public static int tertiaryContainer = 0x7f06006a;
        public static int white = 0x7f06006f;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_launcher_background = 0x7f080060;
        public static int ic_launcher_foreground = 0x7f080061;
        public static int ic_launcher_monochrome = 0x7f080062;
        public static int ic_monochrome_scaled = 0x7f080063;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_foreground = 0x7f0d0001;
        public static int ic_launcher_round = 0x7f0d0002;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 0x7f0e001e;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_Sigil = 0x7f0f010e;
    }

    public static final class xml {
        private xml() {
        }

        public static int backup_rules = 0x7f110000;
        public static int data_extraction_rules = 0x7f110001;
    }
}
