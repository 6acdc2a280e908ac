/*
 * Derives a small palette from one "#RRGGBB" string: a primary colour, an accent shifted from it,
 * a black or white text colour picked by weighted brightness, and a translucent background string.
 * The constructor does all the work once through the inner ColourHex type, which parses hex digit
 * pairs into integer channels, does clamped channel arithmetic and formats the result back to hex.
 * The getters only render values stored at construction.
 */
package fenlerex.thi.io.common.managers;

public class ColourSwatch {

    private final ColourHex primaryHex;
    private final ColourHex accentHex;
    private final ColourHex textHex;
    /**
     * Kept as a string because it carries an alpha byte that ColourHex, holding only red, green
     * and blue, cannot represent.
     */
    private final String backgroundHexString;


    public ColourSwatch(String hexColour) {

        ColourHex temp;
        // Any parse failure (null, fewer than seven characters, non-hex digits) falls back to
        // black, so construction does not fail on bad input.
        try {
            temp = new ColourHex(hexColour);
        } catch (Exception e) {
            temp = new ColourHex(Colour.BLACK);
        }

        primaryHex = temp;
        // Adds (0, 39, 74) channel by channel and clamps at 255; "#1A2B3C" becomes "#1A5286".
        accentHex = generateAccentHex(primaryHex);
        textHex = generateTextHex(primaryHex);
        backgroundHexString = generateBackgroundHex(primaryHex);
    }

    private ColourHex generateAccentHex(ColourHex primary) {
        return generateHex(primary, new ColourHex(Colour.ACCENT_DIFF));
    }

    private ColourHex generateTextHex(ColourHex primary) {

        ColourHex text;
        // Black text when the weighted brightness exceeds 125, white otherwise; "#1A2B3C" scores
        // 39 and gets white, "#FFFFFF" scores 255 and gets black.
        if (primary.isDarkColor()) {
            text = new ColourHex(0,0,0);
        } else {
            text = new ColourHex(255,255,255);
        }
        return text;

    }

    private String generateBackgroundHex(ColourHex primary) {
        // 0.3 of 255 rounds to 77, hex "4d", so "#336699" yields "#4d336699", with the alpha byte
        // first and in lower case.
        return primary.addAlpha(0.3f);
    }

    private ColourHex generateHex(ColourHex primary, ColourHex diff) {
        return primary.add(diff);
    }

    public String getPrimaryHex() {
        return primaryHex.toString();
    }

    public String getAccentHex() {
        return accentHex.toString();
    }

    public String getTextHex() {
        return textHex.toString();
    }

    public String getBackgroundHex() { return backgroundHexString; }

    /**
     * Immutable RGB triple; add and subtract return new instances with each channel clamped into
     * 0..255.
     */
    private class ColourHex {

        /**
         * Substring bounds for a string that starts with '#': red at indices 1 and 2, green at 3
         * and 4, blue at 5 and 6.
         */
        private static final int START_RED = 1;
        private static final int END_RED = 3;
        private static final int START_GREEN = 3;
        private static final int END_GREEN = 5;
        private static final int START_BLUE = 5;
        private static final int END_BLUE = 7;

        private static final int MIN_COLOUR = 0;
        private static final int MAX_COLOUR = 255;



        // properties
        private final int r;
        private final int g;
        private final int b;

        // ctor hex
        public ColourHex(String colourHex) {
            // Expects "#RRGGBB"; characters after index 6 are ignored, and a shorter or non-hex
            // string throws.
            r = getRed(colourHex);
            g = getGreen(colourHex);
            b = getBlue(colourHex);
        }

        // normal ctor
        public ColourHex(int r, int g, int b) {
            // No clamping here; the shown callers pass 0 or 255, or values already normalized.
            this.r = r;
            this.g = g;
            this.b = b;
        }

        /**
         * Clamps into the byte range: 300 becomes 255, -20 becomes 0.
         */
        public int normalize(int colour) {

            if (colour > MAX_COLOUR) {
                colour = MAX_COLOUR;
            } else if (colour < MIN_COLOUR) {
                colour = MIN_COLOUR;
            }
            return colour;
        }

        public ColourHex add(ColourHex colourHex) {
            int tmpRed = colourHex.getRed() + this.getRed();
            int tmpGreen = colourHex.getGreen() + this.getGreen();
            int tmpBlue = colourHex.getBlue() + this.getBlue();

            tmpRed = normalize(tmpRed);
            tmpGreen = normalize(tmpGreen);
            tmpBlue = normalize(tmpBlue);

            return new ColourHex(tmpRed, tmpGreen, tmpBlue);
        }

        /**
         * Computes the argument minus this colour per channel, with negative results clamped to
         * zero.
         */
        public ColourHex subtract(ColourHex colourHex) {
            int tmpRed = colourHex.getRed() - this.getRed();
            int tmpGreen = colourHex.getGreen() - this.getGreen();
            int tmpBlue = colourHex.getBlue() - this.getBlue();

            tmpRed = normalize(tmpRed);
            tmpGreen = normalize(tmpGreen);
            tmpBlue = normalize(tmpBlue);

            return new ColourHex(tmpRed, tmpGreen, tmpBlue);
        }

        private int getRed(String hex) {
            return getColour(hex, START_RED, END_RED);
        }

        private int getGreen(String hex) {
            return getColour(hex, START_GREEN, END_GREEN);
        }

        private int getBlue(String hex) {
            return getColour(hex, START_BLUE, END_BLUE);
        }

        /**
         * Reads two hex digits in base 16, so "2B" gives 43.
         */
        private int getColour(String hex, int startIndex, int endIndex) {
            return Integer.parseInt(hex.substring(startIndex, endIndex), 16);
        }

        public int getRed() {
            return r;
        }

        public int getGreen() {
            return g;
        }

        public int getBlue() {
            return b;
        }

        /**
         * Channel values below 16 give a single hex digit, so 10 becomes "a" and then "0a".
         */
        private String padLeftZero(String string) {

            return string.length() < 2 ? "0" + string : string;
        }

        private String toHex(int r, int g, int b) {

            String rHex = Integer.toHexString(r);
            String gHex = Integer.toHexString(g);
            String bHex = Integer.toHexString(b);

            rHex = padLeftZero(rHex);
            gHex = padLeftZero(gHex);
            bHex = padLeftZero(bHex);

            // Upper-cased so the output is always "#RRGGBB" in capitals, seven characters long.
            return ("#" + rHex + gHex + bHex).toUpperCase();
        }

        @Override
        public String toString() {
            return toHex(r,g,b);
        }

        public boolean isDarkColor() {
            // Integer brightness weighting red 299, green 587 and blue 114 per thousand; the
            // division truncates before the comparison.
            return (( r * 299 + g * 587 + b * 114) / 1000) > 125;
        }

        public String addAlpha(float alpha) {

            // An alpha below 16/255 gives a single hex digit and is padded to two.
            long alphaFixed = Math.round(255  * alpha );
            String alphaHex = Long.toHexString(alphaFixed);
            if (alphaHex.length() == 1) {
                alphaHex = "0" + alphaHex;
            }
            return toString().replace("#", "#" + alphaHex);
        }
    }

    private class Colour {

        private static final String BACKGROUND_DIFF_ALPHA = "#4D";
        private static final String BLACK = "#000000";
        private static final String ACCENT_DIFF = "#00274A";
    }
}
