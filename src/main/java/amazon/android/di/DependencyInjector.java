package amazon.android.di;

/**
 * An interface for a class which can inject dependencies.
 */
public interface DependencyInjector {
    /**
     * Injects members.
     * @param instance - target object
     */
    void injectMembers(Object instance);
}
