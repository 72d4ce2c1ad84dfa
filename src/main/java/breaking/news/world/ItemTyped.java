/*
 * Lets an implementer report its item type as an int.
 */
package breaking.news.world;

public interface ItemTyped {

    int getItemType();
}
