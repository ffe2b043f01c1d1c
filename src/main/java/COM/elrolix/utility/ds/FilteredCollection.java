/*
 * Presents either a source collection or a one-pass iterator as a read-only collection of the
 * elements that meetsCriteria accepts, each converted by form. Iteration goes through an inner
 * look-ahead iterator that fetches the next accepted element before it is asked for. A
 * collection-backed instance re-scans its source on every iterator() and size() call. An
 * iterator-backed instance shares one cached iterator, so it can be walked only once and cannot
 * report its size.
 */
package COM.elrolix.utility.ds;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

public abstract class FilteredCollection< J, E> extends AbstractCollection< J > {
    
    private  final Collection<E> original_;
    /**
     * Exactly one of original_ and iterator_ is non-null, fixed by the constructor used, and that
     * choice selects the branch taken in iterator, isEmpty and size.
     */
    private  final Iterator<E> iterator_;

    
    private class FilteredIterator implements Iterator<J> {
        
        private final Iterator<E> original_;
        /**
         * Holds the already-converted next element, and null marks the end, so a form result of
         * null stops iteration at that point.
         */
        private       J           track_;
        
        FilteredIterator(Iterator<E> it) {
            original_  = it;
        }
        
        private void forward() {
            while (original_.hasNext()) {
                E search = original_.next();
                if (meetsCriteria(search)) {
                    track_ = form(search);
                    return;
                }
            }
            
            track_ = null;
        }
        
        @Override
        public final boolean hasNext() {
            return track_ != null;
        }
        
        @Override
        public final J next() {
            // Records that an element was taken, which isEmpty uses for iterator-backed instances.
            iterated_ = true;
            J next   = track_;
            
            // The value is captured before advancing, so next on an exhausted iterator returns
            // null instead of throwing.
            forward();
            
            return next;
        }
        
        @Override
        public final void remove() {
            throw new UnsupportedOperationException("Remove is not permitted on filtered iterators");
        }
    }

    private FilteredIterator createFilteredIterator(Iterator<E> it) {
        FilteredIterator iterator = new FilteredIterator(it);
        // Primes the look-ahead so hasNext is correct before the first next call.
        iterator.forward();
        return iterator;
    }

    
    private boolean iterated_ = false;
    /**
     * Cached single iterator over iterator_, so repeated iterator() calls return the same partly
     * consumed object.
     */
    private FilteredIterator filtered_;
    
    protected FilteredCollection(Collection<E> orig) {
        original_ = orig;
        iterator_ = null;
    }

    protected FilteredCollection(Iterator<E> it) {
        original_ = null;
        iterator_ = it;
    }

    /**
     * Accepts every element unless a subclass overrides it.
     */
    protected boolean meetsCriteria(E search) {
        return true;
    }
    
    /**
     * Unchecked cast by default, so without an override the elements must already be J.
     */
    protected J form(E object) {
        return (J)object;
    }

    
    @Override
    public final Iterator<J> iterator() {
        if (original_ != null)
            return createFilteredIterator(original_.iterator());
        else
            return filtered_ != null ? filtered_ : (filtered_ = createFilteredIterator(iterator_));
    }
    
    @Override
    public boolean isEmpty() {
        // Once any element has been taken this reports false; otherwise it primes the shared
        // iterator, which looks ahead but hands out nothing.
        if (iterator_ != null)
            return !iterated_ && !iterator().hasNext();
        else
            return super.isEmpty();
    }

    @Override
    public int size() {
        // Counts by re-scanning the source and applies only the criteria, not form; an iterator
        // source would be consumed by counting, so it throws.
        if (original_ != null) {
            int count = 0;
            for (E obj : original_) {
                if (meetsCriteria(obj))
                    ++count;
            }
            return count;
        } else {
            throw new UnsupportedOperationException();
        }
    }
}
