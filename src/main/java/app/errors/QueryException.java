/*
 * Checked exception that carries a record and a status as public final fields, set once by its
 * constructor.
 */
package app.errors;

public final class QueryException extends Exception
{
    public final Record record;
    public final Status status;

    public QueryException(Record record, Status status)
    {
        this.record = record;
        this.status = status;
    }
}
