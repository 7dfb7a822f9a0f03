/*
 * Renders a table cell holding a Relation as a nested FancyResultPanel inside a scroll pane,
 * building a new one on each render call. The header flag, set at construction and changeable
 * later, is passed to each panel.
 */
package be.LORVAFEN.dbrowser;

import be.LORVAFEN.client.Relation;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class TabularRenderer implements TableCellRenderer {
    private boolean showTypeNamesInHeaders;

    TabularRenderer(boolean showTypeNamesInHeaders) {
        this.showTypeNamesInHeaders = showTypeNamesInHeaders;
    }

    @Override
    public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column
    ) {
        // The value must be a Relation, or the cast throws ClassCastException; selection, focus
        // and position are ignored.
        JScrollPane jScrollPaneForNestedTable = new JScrollPane(new FancyResultPanel(((Relation)value), showTypeNamesInHeaders));
        jScrollPaneForNestedTable.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        return jScrollPaneForNestedTable;
    }

    /**
     * Only panels built on later render calls see the new value.
     */
    void setShowTypeNames(boolean showTypeNamesInHeaders) {
        this.showTypeNamesInHeaders = showTypeNamesInHeaders;
    }
}
