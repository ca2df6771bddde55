package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Styles for TemplateView (after the native templates' style builder), plus the layout number
 * from the ad config's button status and a theme number.
 */
public class AdStyles {
    private Drawable background;
    private int layout;
    private int theme;

    public Drawable getBackground() { return background; }
    public int getLayout() { return layout; }
    public void setLayout(int layout) { this.layout = layout; }
    public void setTheme(int theme) { this.theme = theme; }

    public static class Builder {
        private final AdStyles styles = new AdStyles();

        public Builder setBackground(Drawable background) {
            styles.background = background;
            return this;
        }

        public AdStyles build() { return styles; }
    }
}
