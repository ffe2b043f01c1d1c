/*
 * Tests FilteredCollection and FilteredIterator, which pass on only the source elements accepted
 * by meetsCriteria (meetsCritera for the iterator), each converted by form. EvenText keeps even
 * numbers and prefixes them with #. Over a List it can be walked and sized repeatedly; over an
 * Iterator it offers a single walk and no size.
 */
package COM.elrolix.utility.ds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

public class FilteredCollectionTest {

    /** Even numbers, formed as text. */
    private static class EvenText extends FilteredCollection<String, Integer> {
        EvenText(List<Integer> values) {
            super(values);
        }

        EvenText(Iterator<Integer> values) {
            super(values);
        }

        @Override
        protected boolean meetsCriteria(Integer search) {
            return search % 2 == 0;
        }

        @Override
        protected String form(Integer object) {
            return "#" + object;
        }
    }

    @Test
    public void collectionGivesOnlyMatchingElementsFormed() {
        EvenText evens = new EvenText(List.of(1, 2, 3, 4, 5));
        assertEquals(List.of("#2", "#4"), new ArrayList<>(evens));
        assertEquals(2, evens.size());
        // A second walk gives the same elements, as the list source is read from its start again.
        assertEquals(List.of("#2", "#4"), new ArrayList<>(evens));
    }

    @Test
    public void collectionOverOneIteratorIsWalkedOnce() {
        EvenText evens = new EvenText(List.of(1, 2, 3, 6).iterator());
        // isEmpty finds a match without using up the walk that follows: both #2 and #6 still come
        // out.
        assertFalse(evens.isEmpty());
        List<String> walked = new ArrayList<>();
        evens.iterator().forEachRemaining(walked::add);
        assertEquals(List.of("#2", "#6"), walked);
        // After the walk, isEmpty still answers false although a new iterator has nothing left.
        // size, which would need another pass, throws UnsupportedOperationException.
        assertFalse(evens.isEmpty());
        assertFalse(evens.iterator().hasNext());
        assertThrows(UnsupportedOperationException.class, evens::size);
        // A source with no elements and a source with no match both count as empty.
        assertTrue(new EvenText(new ArrayList<Integer>().iterator()).isEmpty());
        assertTrue(new EvenText(List.of(1, 3).iterator()).isEmpty());
    }

    @SuppressWarnings("deprecation")
    @Test
    public void filteredIteratorGivesOnlyMatchingElementsFormed() {
        // create turns the anonymous subclass into a plain Iterator over odd numbers; its remove
        // throws UnsupportedOperationException.
        Iterator<String> odd = FilteredIterator.create(new FilteredIterator<String, Integer>(List.of(1, 2, 3).iterator()) {
            @Override
            protected boolean meetsCritera(Integer search) {
                return search % 2 == 1;
            }

            @Override
            protected String form(Integer object) {
                return "o" + object;
            }
        });
        List<String> walked = new ArrayList<>();
        odd.forEachRemaining(walked::add);
        assertEquals(List.of("o1", "o3"), walked);
        assertThrows(UnsupportedOperationException.class, odd::remove);
    }
}
