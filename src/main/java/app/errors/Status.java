package app.errors;

/**
 * The status a QueryException carries; nothing reads any member of it.
 */
public final class Status
{
}
