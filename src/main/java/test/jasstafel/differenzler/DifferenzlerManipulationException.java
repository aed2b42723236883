/*
 * Checked exception for the Differenzler package whose four constructors forward an optional
 * message and cause to Exception.
 */
package test.jasstafel.differenzler;

public class DifferenzlerManipulationException extends Exception
{

    /** serial version UID */
    private static final long serialVersionUID = -694677574467912323L;

    /**
     * Leaves both message and cause null.
     */
    public DifferenzlerManipulationException()
    {

    }

    public DifferenzlerManipulationException(String message)
    {
        super(message);
    }

    public DifferenzlerManipulationException(Throwable throwable)
    {
        super(throwable);
    }

    public DifferenzlerManipulationException(String message, Throwable throwable)
    {
        super(message, throwable);
    }
}
