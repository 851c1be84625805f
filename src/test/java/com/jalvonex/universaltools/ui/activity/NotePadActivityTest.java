/*
 * Robolectric tests that drive the note pad screens from start to finish. A plain host Activity
 * launches NotePadActivity through its static starter. Each started intent is taken from the
 * shadow and built into the next activity, and text is typed and saved on CreateNotePadActivity.
 * The listing helper reads the RecyclerView rows after forcing a layout. Reopening a new
 * NotePadActivity checks that saved notes outlive the instance that created them.
 */
package com.jalvonex.universaltools.ui.activity;

import static com.jalvonex.universaltools.testutil.Ui.click;
import static com.jalvonex.universaltools.testutil.Ui.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvonex.universaltools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotePadActivityTest {

    /**
     * Takes the next intent that `from` started, asserts it targets `type`, and then builds and
     * sets up that activity with the same intent. An activity must already have been started,
     * because getNextStartedActivity returns null when the queue is empty.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The plain Activity only supplies a context for startNotePadActivity, so the launch goes
     * through the real starter and not a hand-made intent.
     */
    private static NotePadActivity openNotePad() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NotePadActivity.startNotePadActivity(caller);
        return next(caller, NotePadActivity.class);
    }

    /** Opens the note screen from the given view and saves the text there. */
    private static void save(NotePadActivity notePad, View opener, String text) {
        // The click queues the start of CreateNotePadActivity, which next then takes and builds.
        click(opener);
        CreateNotePadActivity create = next(notePad, CreateNotePadActivity.class);
        ((EditText) create.findViewById(R.id.input)).setText(text);
        click(create.findViewById(R.id.save));
        // A successful save both finishes the editor and toasts note_saved. The empty-note test
        // expects the opposite of both.
        assertTrue(create.isFinishing());
        assertEquals(create.getString(R.string.note_saved), ShadowToast.getTextOfLatestToast());
    }

    private static List<String> listed(NotePadActivity notePad) {
        RecyclerView list = notePad.findViewById(R.id.recyclerView);
        // The test host does not lay the RecyclerView out by itself, and the list has no child
        // views until measure and layout run. An exact 480 by 800 px area is used so both notes
        // are laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<>();
        // Reads only the laid-out children, in on-screen order, so the result lists the visible
        // rows from top to bottom.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.content)).getText().toString());
        }
        return texts;
    }

    @Test
    public void notesAreSavedListedNewestFirstEditedAndKept() {
        NotePadActivity notePad = openNotePad();
        save(notePad, notePad.findViewById(R.id.add), "买牛奶");
        save(notePad, notePad.findViewById(R.id.add), "交电费");
        // Saved in the order 买牛奶 then 交电费, they are listed in reverse, so the newest note comes
        // first.
        assertEquals(Arrays.asList("交电费", "买牛奶"), listed(notePad));

        RecyclerView list = notePad.findViewById(R.id.recyclerView);
        // Child 0 is the newest note, and tapping it opens the editor with that note's text
        // already filled in.
        click(list.getChildAt(0));
        CreateNotePadActivity edit = next(notePad, CreateNotePadActivity.class);
        EditText input = edit.findViewById(R.id.input);
        assertEquals("交电费", input.getText().toString());
        input.setText("交电费和水费");
        click(edit.findViewById(R.id.save));
        // The edit replaces the note where it stands and does not add a third entry.
        assertEquals(Arrays.asList("交电费和水费", "买牛奶"), listed(notePad));

        // A fresh NotePadActivity shows the same two notes, so they are stored outside any one
        // activity instance.
        assertEquals(Arrays.asList("交电费和水费", "买牛奶"), listed(openNotePad()));
    }

    @Test
    public void emptyNoteIsRefused() {
        NotePadActivity notePad = openNotePad();
        click(notePad.findViewById(R.id.add));
        CreateNotePadActivity create = next(notePad, CreateNotePadActivity.class);
        ((EditText) create.findViewById(R.id.input)).setText("   ");
        click(create.findViewById(R.id.save));
        // The editor stays open and shows note_null, and a new list shows no note stored.
        assertFalse(create.isFinishing());
        assertEquals(create.getString(R.string.note_null), ShadowToast.getTextOfLatestToast());
        assertTrue(listed(openNotePad()).isEmpty());
    }
}
