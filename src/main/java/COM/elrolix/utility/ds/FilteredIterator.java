/*
 * Standalone look-ahead iterator that yields the elements meetsCritera accepts, each converted by
 * form. Instances must be passed through create, which fetches the first element. A directly
 * constructed one reports hasNext as false until then.
 */
package COM.elrolix.utility.ds;

import java.util.Iterator;

/*
 * Iterator that yields only the elements meeting the criteria,
 * each transformed through form().
 */
@Deprecated
public abstract class FilteredIterator< J, E> implements Iterator<J> {
    
    private final Iterator<E> original_;
    private       J           track_;
    
    protected FilteredIterator(Iterator<E> it) {
        original_ = it;
    }
    
    public static <J,E> FilteredIterator<J, E> create(FilteredIterator<J, E> instance) {
        instance.forward();
        return instance;
    }
    
    /**
     * Skips rejected elements and stores the first accepted one, converted; when the source runs
     * out it clears track_, which hasNext reads as the end.
     */
    private void forward() {
        while (original_.hasNext()) {
            E search = original_.next();
            if (meetsCritera(search)) {
                track_ = form(search);
                return;
            }
        }
        track_ = null;
    }
    
    protected abstract boolean meetsCritera(E search);
    protected abstract J form(E object);

    @Override
    public final boolean hasNext() {
        return track_ != null;
    }
    
    @Override
    public final J next() {
        // Returns null when already exhausted rather than throwing.
        J next = track_;
        forward();
        
        return next;
    }
    
    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Remove is not permitted on filtered iterators");
    }
}
