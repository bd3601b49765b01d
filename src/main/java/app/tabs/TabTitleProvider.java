package app.tabs;

/**
 * Gives the colour of the indicator line under the tab at a position.
 */
public interface TabTitleProvider {
    int getIndicatorColor(int position);
}
