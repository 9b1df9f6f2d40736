package com.elrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.elrorio.util.ItemSink;
import com.elrorio.util.Provider2;

public class CollectionUtilTest {

    private static final ItemMatcher<String> LONG = new ItemMatcher<String>() {
        public boolean matches2(String value) {
            return value.length() > 2;
        }
    };

    @Test
    public void filtersCountsAndFindsMatchingElements() {
        List<String> words = Arrays.asList("ab", "abc", "x", "wxyz");
        assertEquals(Arrays.asList("abc", "wxyz"), CollectionUtil.filter(words, LONG));
        assertEquals(2, CollectionUtil.count(words, LONG));
        assertEquals("abc", CollectionUtil.find(words, LONG));
        assertEquals("none", CollectionUtil.findOrDefault(Arrays.asList("a", "b"), LONG, "none"));
        assertNull(CollectionUtil.find(Arrays.asList("a"), LONG));
        assertEquals("wxyz", CollectionUtil.last(words));
    }

    @Test
    public void joinsLeftElementsWithOrWithoutAPartnerOnTheRight() {
        PairPredicate<String, Integer> hasLength = new PairPredicate<String, Integer>() {
            public boolean test(String s, Integer length) {
                return s.length() == length;
            }
        };
        List<String> left = Arrays.asList("ab", "abc", "x");
        List<Integer> right = Arrays.asList(1, 2);
        assertEquals(Arrays.asList("ab", "x"), CollectionUtil.joinView(left, right, hasLength));
        // join wraps the partner test in ItemMatcher.of (a NotMatcher): it keeps those without one
        assertEquals(Arrays.asList("abc"), CollectionUtil.join(left, right, hasLength));
    }

    private static final class Recorder extends ItemSink<String> {
        final List<String> items = new ArrayList<String>();

        @Override
        public void accept(String item) {
            items.add(item);
        }
    }

    @Test
    public void fillsTargetsWhileTheFlagHoldsOrWhenElementsMatch() {
        List<String> words = Arrays.asList("ab", "abc", "x", "wxyz");
        final Recorder whileFlag = new Recorder();
        FlagSource belowTwo = new FlagSource() {
            public boolean evaluate() {
                return whileFlag.items.size() < 2;
            }
        };
        CollectionUtil.fillWhile(words, whileFlag, belowTwo);
        assertEquals(Arrays.asList("ab", "abc"), whileFlag.items);
        assertEquals(words, CollectionUtil.fill(words, new Recorder()).items);
        assertEquals(Arrays.asList("abc", "wxyz"), CollectionUtil.fillFiltered(words, new Recorder(), LONG).items);
        assertEquals(new ArrayList<String>(), CollectionUtil.fillWhile(words, new Recorder(), FlagSource.FALSE).items);
    }

    @Test
    public void convertsToTypedArraysThroughATransformer() {
        Transformer2<String, Integer> length = new Transformer2<String, Integer>() {
            public Integer transform(String value) {
                return value.length();
            }
        };
        List<String> words = Arrays.asList("ab", "abc", "x");
        assertArrayEquals(new Integer[] {2, 3, 1}, CollectionUtil.toArray(words, Integer.class, length));
        assertArrayEquals(new String[] {"ab", "abc", "x"}, CollectionUtil.toArray(words, String.class));
        assertEquals(words, CollectionUtil.toList(words));
    }

    static final class Wrapper implements Provider2<Wrapper> {
        final Wrapper inner;

        Wrapper(Wrapper inner) {
            this.inner = inner;
        }

        public Wrapper get() {
            return inner;
        }
    }

    @Test
    public void unwrapAllTakesWhatEachProviderHolds() {
        Wrapper a = new Wrapper(null);
        Wrapper b = new Wrapper(a);
        Wrapper c = new Wrapper(b);
        assertEquals(Arrays.asList(a, b), CollectionUtil.unwrapAll(Arrays.asList(b, c)));
    }
}
