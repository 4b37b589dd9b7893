/*
 * Holds one object reference given at construction and returns it unchanged.
 */
package unnamed;

public class ObjectWrapper {
    public final Object wrapped;

    public ObjectWrapper(Object wrapped) {
        this.wrapped = wrapped;
    }

    public Object getWrapped() {
        return wrapped;
    }
}
