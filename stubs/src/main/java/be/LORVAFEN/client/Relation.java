// Stand-in for the database server's client library, which can't be had: only what DBrowser calls.
package be.LORVAFEN.client;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A relation value: its attributes, named and typed, and its tuples. A value that is itself a
 * relation is a nested Relation.
 */
public class Relation {
    private final String[] attributeNames;
    private final String[] typeNames;
    private final Object[][] tuples;

    Relation(ResultSet resultSet) throws SQLException {
        ResultSetMetaData metaData = resultSet.getMetaData();
        attributeNames = new String[metaData.getColumnCount()];
        typeNames = new String[attributeNames.length];
        for (int i = 0; i < attributeNames.length; i++) {
            attributeNames[i] = metaData.getColumnLabel(i + 1);
            typeNames[i] = metaData.getColumnTypeName(i + 1);
        }
        List<Object[]> tupleList = new ArrayList<Object[]>();
        while (resultSet.next()) {
            Object[] tuple = new Object[attributeNames.length];
            for (int i = 0; i < tuple.length; i++) {
                tuple[i] = resultSet.getObject(i + 1);
                if (tuple[i] instanceof Array) {
                    tuple[i] = new Relation(((Array) tuple[i]).getResultSet());
                }
            }
            tupleList.add(tuple);
        }
        tuples = tupleList.toArray(new Object[0][]);
    }

    public String[] getAttributeNames() {
        return attributeNames;
    }

    public String[] getTypeNames() {
        return typeNames;
    }

    public Object[][] getTuples() {
        return tuples;
    }

    /**
     * The attribute names, then a line a tuple, values apart by tabs. A nested relation prints the
     * same way on one line, in braces, its lines apart by "; ".
     */
    public String printValueWithoutTypeNames() {
        return print("\n");
    }

    private String print(String lineSeparator) {
        StringBuilder text = new StringBuilder(String.join("\t", attributeNames));
        for (Object[] tuple : tuples) {
            text.append(lineSeparator);
            for (int i = 0; i < tuple.length; i++) {
                if (i > 0) {
                    text.append('\t');
                }
                text.append(tuple[i] instanceof Relation ? "{" + ((Relation) tuple[i]).print("; ") + "}" : String.valueOf(tuple[i]));
            }
        }
        return text.toString();
    }
}
