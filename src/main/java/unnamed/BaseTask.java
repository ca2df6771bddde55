/*
 * Abstract unit of work whose subclasses put their action in execute.
 */
package unnamed;

public abstract class BaseTask {
    public abstract void execute();
}
