/*
 * Shows one Relation in a read-only JTable inside a scroll pane. The constructor fills the model
 * from the relation's tuples and attribute names, sets the headers through setShowTypeNames, and
 * then sizes each row to its tallest rendered cell. The table sends cells holding a Relation to
 * one shared TabularRenderer. setShowTypeNames later rewrites the headers and passes the flag on
 * to that renderer, so nested tables follow the same setting.
 */
package be.LORVAFEN.dbrowser;

import be.LORVAFEN.client.Relation;

import javax.swing.table.TableCellRenderer;

/**
 * A relation as a table: one column an attribute, one row a tuple. A value that is a relation is
 * drawn in its cell as a nested table, and its row is high enough to show it whole.
 */
public class FancyResultPanel extends javax.swing.JPanel {
    private final Relation relation;
    private final TabularRenderer tabularRenderer;

    /** Creates new form FancyResultPanel */
    public FancyResultPanel(Relation relation, boolean showTypeNamesInHeaders) {
        this.relation = relation;
        // It is set before initComponents builds the table whose getCellRenderer returns it, so a
        // relation cell never gets a null renderer.
        tabularRenderer = new TabularRenderer(showTypeNamesInHeaders);
        initComponents();
        // Columns come from getAttributeNames, so model column i matches attributeNames[i] and
        // typeNames[i] in setShowTypeNames.
        jTable1.setModel(new javax.swing.table.DefaultTableModel(relation.getTuples(), relation.getAttributeNames()) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        setShowTypeNames(showTypeNamesInHeaders);
        // Each row's height is the largest preferred height among its rendered cells, and never
        // less than the table's default row height. For example, a default of 16 and a nested
        // table preferring 90 gives 90. Heights are measured only once, here; setShowTypeNames
        // does not measure them again.
        for (int row = 0; row < jTable1.getRowCount(); row++) {
            int rowHeight = jTable1.getRowHeight();
            for (int column = 0; column < jTable1.getColumnCount(); column++) {
                rowHeight = Math.max(rowHeight, jTable1.prepareRenderer(jTable1.getCellRenderer(row, column), row, column).getPreferredSize().height);
            }
            jTable1.setRowHeight(row, rowHeight);
        }
        // Lets a nested panel ask for the room that shows its table whole.
        jTable1.setPreferredScrollableViewportSize(jTable1.getPreferredSize());
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable() {
            @Override
            public TableCellRenderer getCellRenderer(int row, int column) {
                // Only Relation values get the nested renderer. Anything else, null included, gets
                // the table's usual class-based renderer.
                return getValueAt(row, column) instanceof Relation ? tabularRenderer : super.getCellRenderer(row, column);
            }
        };

        setName("Form"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        jTable1.setName("jTable1"); // NOI18N
        jScrollPane1.setViewportView(jTable1);
        // Set here too, not only once the table is shown, so that a nested panel's size counts it.
        jScrollPane1.setColumnHeaderView(jTable1.getTableHeader());

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // On both axes the scroll pane may stretch without limit from its preferred size, so the
        // panel prefers the scroll pane's size.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }

    /**
     * Headers show "NAME (TYPE)" when type names are shown, else the name alone. Nested tables
     * follow at once.
     */
    void setShowTypeNames(boolean showTypeNamesInHeaders) {
        tabularRenderer.setShowTypeNames(showTypeNamesInHeaders);
        String[] attributeNames = relation.getAttributeNames();
        String[] typeNames = relation.getTypeNames();
        // For example, attribute D of type INTEGER is headed "D (INTEGER)" when the flag is on and
        // "D" when it is off.
        for (int column = 0; column < attributeNames.length; column++) {
            jTable1.getColumnModel().getColumn(column).setHeaderValue(showTypeNamesInHeaders ? attributeNames[column] + " (" + typeNames[column] + ")" : attributeNames[column]);
        }
        // Both are repainted so that the new header texts, and nested tables drawn with the
        // renderer's new flag, show at once.
        jTable1.getTableHeader().repaint();
        jTable1.repaint();
    }

    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTable1;
}
