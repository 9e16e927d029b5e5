/*
 * A single hook that screens implement to choose their theme.
 */
package unnamed;

/**
 * A screen that sets its saved theme before its views are made.
 */
public interface ThemeAware {
    void applyTheme();
}
