/**
 * Only net.dallefen.tabledata is visible to other modules; other packages stay encapsulated.
 */
module net.dallefen.tabledata {
    requires java.base;
    exports net.dallefen.tabledata;
}
