/*
 * Pairs SQL text with a step that binds values to a statement.
 */
package app.sqlite;

public interface SqlProgram {
    String getSql();

    void bindTo(SqlStatement statement);
}
