/*
 * Gathers several validation problems under one exception so import validation can report them
 * together. addMoreProblems flattens nesting: adding another list exception copies its entries
 * instead of nesting it, so getProblems holds only non-list problems.
 */
package oracle.bi.migration.importer;

import java.util.ArrayList;
import java.util.List;

/**
 * An exception with a list of underlying sub-exceptions describing problems.
 */
public class ImportValidationProblemListException extends ImportValidationProblemException
{
    private static final long serialVersionUID = 3890512895199512775L;

    /**
     * Never null. Only the constructor taking a cause adds an entry: that cause, when it is a
     * validation problem.
     */
    private final List<ImportValidationProblemException> problems = new ArrayList<ImportValidationProblemException>();

    public ImportValidationProblemListException(final String message, final Throwable cause,
            final boolean enableSuppression, final boolean writableStackTrace)
    {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public ImportValidationProblemListException(final String message, final Throwable cause)
    {
        super(message, cause);
    }

    public ImportValidationProblemListException(final String message)
    {
        super(message);
    }

    /**
     * Wrapping a single problem records it as the first entry, while a list cause contributes its
     * entries instead.
     */
    public ImportValidationProblemListException(final Throwable cause)
    {
        super(cause);
        if (cause instanceof ImportValidationProblemException)
        {
            addMoreProblems((ImportValidationProblemException) cause);
        }
    }

    public void addMoreProblems(final ImportValidationProblemException e)
    {
        if (e instanceof ImportValidationProblemListException)
        {
            // Copies the other list's entries as they are now; problems added to it later do not
            // appear here.
            problems.addAll(((ImportValidationProblemListException) e).problems);
        }
        else
        {
            problems.add(e);
        }
    }

    /**
     * Returns the live internal list, so callers see later additions and can change its contents.
     */
    public List<ImportValidationProblemException> getProblems()
    {
        return problems;
    }
}
