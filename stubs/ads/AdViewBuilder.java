package ads;

/**
 * Stand-in for the ad service's view builder: only the style that callers fill in for a banner.
 */
public class AdViewBuilder {

    public static class AdStyle {
        public int textColor;
        public int titleColor;
        public int backgroundColor;
        public String headerFont;
        public String bodyFont;
    }
}
