/**
 * Only net.dallefen.tabledata is visible to other modules; other packages stay encapsulated.
 */
module net.dallefen.tabledata {
    requires java.base;
    requires java.desktop;
    requires java.logging;
    requires java.prefs;
    requires com.fasterxml.jackson.databind;
    exports net.dallefen.tabledata;
    // Jackson reads and writes the settings beans (InitData, DefData, KomaLayoutData, LayoutInfo).
    opens net.dallefen.komalayout to com.fasterxml.jackson.databind;
}
