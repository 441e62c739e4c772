/*
 * Tests small library types on their own: layout containers, type tokens, a barrier view and a
 * state transform. The containers test checks that positions add up through parents and that
 * drawing visits a parent before its children. It also checks that adding a child to a new parent
 * takes it from the old one. The last test compares one StateTransform round on a full state with
 * the same round on states built from single bit positions.
 */
package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.bralazo.frame.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LibraryPiecesTest extends AppTestBase {

    @Test
    public void containersPlaceDrawAndAdoptTheirChildren() {
        LayoutContainer outer = new LayoutContainer();
        outer.x = 10;
        outer.y = 20;
        LayoutContainer inner = new LayoutContainer();
        inner.x = 5;
        inner.y = 5;
        LeafNode leaf = new LeafNode();
        leaf.x = 1;
        leaf.y = 2;
        outer.addChild(inner);
        inner.addChild(leaf);

        outer.updateLayout();
        // The draw position adds every ancestor's offset: x 10 + 5 + 1 = 16, y 20 + 5 + 2 = 27.
        assertEquals(16, leaf.getDrawX());
        assertEquals(27, leaf.getDrawY());
        assertEquals(16, leaf.getRootX());
        DrawContext drawn = new DrawContext();
        outer.draw(drawn);
        assertEquals(Arrays.asList(outer, inner, leaf), drawn.drawn);

        LayoutContainer other = new LayoutContainer();
        other.addChild(leaf);
        // Adding leaf to other detaches it from inner.
        assertSame(other, leaf.parent);
        assertTrue(inner.children.isEmpty());
        other.reset();
        assertTrue(other.children.isEmpty());
        // reset empties the child list but leaves the leaf's parent pointing at other.
        assertSame(other, leaf.parent);
    }

    @Test
    public void typeTokensCaptureTheirTypeArgument() {
        TypeToken<List<String>> token = new TypeToken<List<String>>() {};
        assertSame(List.class, token.rawType);
        assertEquals("java.util.List<java.lang.String>", token.toString());
        assertEquals(token, TypeToken.of(token.type));
        assertEquals(token.hashCode(), TypeToken.of(token.type).hashCode());
        assertNotEquals(token, TypeToken.of(ArrayList.class));
        try {
            // A token without a type argument is refused with the message checked below.
            new TypeToken() {};
            throw new AssertionError("a raw token was made");
        } catch (RuntimeException expected) {
            assertEquals("Missing type parameter.", expected.getMessage());
        }
    }

    @Test
    public void barriersResolveStartAndEndByLayoutDirection() throws Exception {
        BarrierView barrier = new BarrierView(RuntimeEnvironment.getApplication());
        barrier.setType(6);
        assertEquals(6, barrier.getType());
        Field type = barrier.helper.getClass().getDeclaredField("mBarrierType");
        type.setAccessible(true);
        // In the default layout direction, type 6 resolves to 1 in the helper and type 5 to 0,
        // while getType still reports the value that was set.
        assertEquals(1, type.get(barrier.helper));
        barrier.setType(5);
        assertEquals(0, type.get(barrier.helper));
        barrier.setAllowsGoneWidget(false);
        assertTrue(!barrier.helper.allowsGoneWidget());
    }

    private static List<Field> words() {
        List<Field> words = new ArrayList<>();
        for (Field field : LaneState.class.getDeclaredFields()) {
            field.setAccessible(true);
            words.add(field);
        }
        return words;
    }

    @Test
    public void aRoundWorksOnEachBitOnItsOwnInTheSharedState() throws Exception {
        // A fixed seed gives the same random state on every run.
        Random random = new Random(7);
        LaneState state = new LaneState();
        for (Field word : words()) {
            word.setInt(state, random.nextInt());
        }
        LaneState[] single = new LaneState[32];
        // Bits 0, 13 and 26 are sampled; each gets a state whose words are all ones (-1) or all
        // zeros, according to that bit of the full state.
        for (int bit = 0; bit < 32; bit += 13) {
            single[bit] = new LaneState();
            for (Field word : words()) {
                word.setInt(single[bit], ((word.getInt(state) >>> bit) & 1) == 1 ? -1 : 0);
            }
        }
        // The two calls differ in the constructor's byte and the first round argument, yet the
        // checks require the same per-bit result.
        new StateTransform(state, (byte) 0).applyRound(null, null);
        boolean changed = false;
        for (int bit = 0; bit < 32; bit += 13) {
            new StateTransform(single[bit], (byte) 1).applyRound(new byte[0], null);
            for (Field word : words()) {
                int whole = (word.getInt(state) >>> bit) & 1;
                // After the round each word of a single-bit state must still be all ones or all
                // zeros and match that bit of the full result, so no bit depends on another.
                assertEquals(word.getName(), whole == 1 ? -1 : 0, word.getInt(single[bit]));
                changed |= word.getInt(single[bit]) != 0;
            }
        }
        // Guards against a round that zeroes everything, which would pass the checks above without
        // showing anything.
        assertTrue(changed);
    }
}
