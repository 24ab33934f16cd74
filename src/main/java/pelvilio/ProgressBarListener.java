/*
 * Callback interface with one notification, finished(), and no arguments.
 */
package pelvilio;

public interface ProgressBarListener {
    public void finished();
}
