package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import io.github.libxposed.api.XposedModule;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FieldValueMapperTest {
    public static class State {
        public final Boolean on;

        public State(Boolean on) {
            this.on = on;
        }

        public Boolean get() {
            return on;
        }
    }

    public static class Holder {
        public Object value = "clip";
    }

    public static class Owner {
        public final Holder holder = new Holder();

        public Holder holder() {
            return holder;
        }
    }

    /** Stands in for X's player; next() advances to the next video. */
    public static class Player {
        public int tag = 3;
        public Owner owner = new Owner();
        public State state = new State(false);
        public State secondary = new State(true);

        public Object next() {
            return "advanced";
        }
    }

    public static class OtherPlayer extends Player {
    }

    private SharedPreferences prefs;
    private Method next;

    @Before
    public void setUp() throws Exception {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("xtq_config", 0);
        // The rule describes a path from the player: tag must equal 3, owner.holder().value must
        // be a String, and the state fields hold Booleans. A stopped call returns sentinel instead
        // of advancing.
        ReflectionCache rule = new ReflectionCache();
        rule.hostClass = Player.class;
        rule.tagField = Player.class.getField("tag");
        rule.tagValue = 3;
        rule.ownerField = Player.class.getField("owner");
        rule.ownerClass = Owner.class;
        rule.holderGetter = Owner.class.getMethod("holder");
        rule.holderClass = Holder.class;
        rule.valueField = Holder.class.getField("value");
        rule.valueClass = String.class;
        rule.stateField = Player.class.getField("state");
        rule.secondaryStateField = Player.class.getField("secondary");
        rule.stateClass = State.class;
        rule.stateGetter = State.class.getMethod("get");
        rule.secondaryValueClass = Boolean.class;
        // A value equal to terminalValue means the player would not advance, so the original call
        // runs.
        rule.terminalValue = "end";
        rule.sentinel = "stopped";
        next = Player.class.getMethod("next");
        new HookConfig().hook(next).intercept(new HookDispatcher(prefs, 4, rule));
    }

    @Test
    public void autoAdvanceIsStoppedOnlyWhenSwitchedOnAndThePlayerWouldAdvance() throws Throwable {
        Player player = new Player();
        // stop_video_auto_advance is off by default, so next() runs unchanged.
        assertEquals("advanced", XposedModule.invoke(next, player));

        prefs.edit().putBoolean("stop_video_auto_advance", true).commit();
        assertEquals("stopped", XposedModule.invoke(next, player));

        player.owner.holder.value = "end";
        assertEquals("advanced", XposedModule.invoke(next, player));
        player.owner.holder.value = "clip";
        // A state that reads true lets the player advance as usual.
        player.state = new State(true);
        assertEquals("advanced", XposedModule.invoke(next, player));
        // Only X's exact player class is handled.
        assertEquals("advanced", XposedModule.invoke(next, new OtherPlayer()));
    }
}
