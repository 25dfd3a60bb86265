/*
 * Stand-in for the material library's expandable-widget type that ExpandablePreDrawListener
 * holds; material is not a dependency. ExpandablePreDrawListener calls no member of it.
 */
package expandable;

public interface FloatingView {
}
