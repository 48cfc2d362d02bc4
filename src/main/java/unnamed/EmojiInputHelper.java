/*
 * Bundles several helper roles into one class: the kind field, fixed by the constructor that ran,
 * decides what the untyped owner and delegate slots hold, and each instance method casts them to
 * the types of one role. For an EditText, kind 9 wires an emoji text watcher and a shared editable
 * factory, while other EditText kinds wrap a kind 9 helper inside a DownloadSettings. Through that
 * wrapper, style attributes, emoji toggling and input-connection wrapping reach the watcher. Two
 * static methods delete a whole DeletableSpan when a delete touches it. A method called on an
 * instance of the wrong kind fails its casts with ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AbsSeekBar;
import android.widget.EditText;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class EmojiInputHelper {

    /**
     * Order matters: applyStyleAttributes reads index 0 as the indeterminate drawable and index 1
     * as the progress drawable.
     */
    public static final int[] DRAWABLE_ATTRS = {android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable};
    /**
     * Set once by the constructor. applyStyleAttributes treats 0 as a seek bar and every other
     * value as an EditText role.
     */
    public final int kind;
	/**
	 * Holds a DownloadSettings for EditText roles, a map for kind 11 and the access-ordered kinds,
	 * an offset array for kind 12, and the first rounded bitmap for kind 0.
	 */
	public Object delegate;
	/**
	 * Holds the EditText for EditText roles, the seek bar for kind 0, a FieldPair for action-mode
	 * roles, a list for kinds 11 and 17, or a color array for kind 12.
	 */
	public Object owner;

    /**
     * Acts only with no modifier keys and a collapsed selection. It deletes the first
     * DeletableSpan at the cursor that passes the test below and returns true so the caller can
     * consume the key; otherwise it returns false and leaves the text alone.
     */
    public static boolean deleteSpanAtCursor(Editable editable, KeyEvent keyEvent, boolean isBackspace) {
        if (KeyEvent.metaStateHasNoModifiers(keyEvent.getMetaState())) {
            int selectionStart, selectionEnd;
            selectionStart = Selection.getSelectionStart(editable);
            selectionEnd = Selection.getSelectionEnd(editable);
            // A value of -1 means there is no selection. A range selection returns false.
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                DeletableSpan[] spans = editable.getSpans(selectionStart, selectionEnd, DeletableSpan.class);
                if (spans != null && spans.length > 0) {
                    int length = spans.length;
                    for (int i = 0; i < length; i++) {
                        DeletableSpan deletableSpan = spans[i];
                        int spanStart = editable.getSpanStart(deletableSpan);
                        int spanEnd = editable.getSpanEnd(deletableSpan);
                        // Example with a span over 4..10: cursor 7 is strictly inside and matches
                        // either way, cursor 4 matches only when isBackspace is true, and cursor
                        // 10 only when it is false.
                        if ((isBackspace && spanStart == selectionStart)
                                || (!isBackspace && spanEnd == selectionStart)
                                || (selectionStart > spanStart && selectionStart < spanEnd)) {
                            editable.delete(spanStart, spanEnd);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Widens a range of before/after units around a collapsed cursor to cover every DeletableSpan
     * it touches, then deletes it inside a batch edit. Units are chars, or code points when
     * isCodePoints is true. Returns false, leaving the text untouched, for a null editable,
     * negative counts, a range selection, a broken surrogate pair, or no span in range.
     */
    public static boolean deleteSpanAround(EmojiInputConnection emojiInputConnection,
                                           Editable editable, int before, int after, boolean isCodePoints) {
        int selectionStart, selectionEnd;
        int startIndex, endIndex;

        if (editable == null || before < 0 || after < 0) {
            return false;
        }

        selectionStart = Selection.getSelectionStart(editable);
        selectionEnd = Selection.getSelectionEnd(editable);

        if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
            return false;
        }
        // Walks outward one char at a time so that a surrogate pair counts as one unit.
        if (isCodePoints) {
            int maxLength = editable.length();
            boolean found = false;
            int remaining;
            boolean hadHighSurrogate;
            if (selectionStart >= 0 && maxLength >= selectionStart && (remaining = Math.max(before, 0)) >= 0) {
                hadHighSurrogate = false;
                /* iterate backwards */
                while (true) {
                    if (remaining == 0) {
                        found = true;
                        break;
                    }
                    selectionStart--;
                    // Reaching the start of the text counts as success, clamped to 0, unless a low
                    // surrogate is still waiting for its pair.
                    if (selectionStart < 0) {
                        if (!hadHighSurrogate) {
                            selectionStart = 0;
                            found = true;
                        }
                        break;
                    }
                    char current = editable.charAt(selectionStart);
                    if (hadHighSurrogate) {
                        if (!Character.isHighSurrogate(current)) {
                            break;
                        }
                        hadHighSurrogate = false;
                        remaining--;
                        continue;
                    }
                    if (!Character.isSurrogate(current)) {
                        remaining--;
                    } else if (Character.isHighSurrogate(current)) {
                        break;
                    } else {
                        hadHighSurrogate = true;
                    }
                }
            }
            // Here -1 marks a failed scan, so the range check below returns false.
            if (!found) {
                selectionStart = -1;
            }
            int remainingAfter = Math.max(after, 0);
            int length = editable.length();
            found = false;

            boolean hadLowSurrogate;
            if (selectionEnd >= 0 && length >= selectionEnd && remainingAfter >= 0) {
                hadLowSurrogate = false;
                // Mirrors the backward scan: a high surrogate must be followed by a low one, and
                // selectionEnd advances past each accepted char. Hitting the end of the text
                // succeeds unless a pair is still open.
                while (true) {
                    if (remainingAfter == 0) {
                        found = true;
                        break;
                    }
                    if (selectionEnd >= length) {
                        if (!hadLowSurrogate) {
                            found = true;
                        }
                        break;
                    }
                    char next = editable.charAt(selectionEnd);
                    if (hadLowSurrogate) {
                        if (!Character.isLowSurrogate(next)) {
                            break;
                        }
                        hadLowSurrogate = false;
                        remainingAfter--;
                        selectionEnd++;
                        continue;
                    }
                    if (!Character.isSurrogate(next)) {
                        remainingAfter--;
                        selectionEnd++;
                        continue;
                    }
                    if (Character.isLowSurrogate(next)) {
                        break;
                    }
                    hadLowSurrogate = true;
                    selectionEnd++;
                }
            }
            if (!found) {
                selectionEnd = -1;
            }
            if (selectionStart == -1 || selectionEnd == -1) {
                return false;
            }

            startIndex = selectionStart;
            endIndex = selectionEnd;
        } else {
            // Char mode only clamps to the text bounds. Example: cursor 3 with before 5 gives
            // start 0.
            startIndex = Math.max(selectionStart - before, 0);
            endIndex = Math.min(selectionEnd + after, editable.length());
        }

        DeletableSpan[] spans = editable.getSpans(startIndex, endIndex, DeletableSpan.class);
        if (spans == null || spans.length <= 0) {
            return false;
        }

        // Grows the range to the union of all spans found, so a partly covered span is deleted
        // whole. Example: range 8..9 touching a span 4..10 becomes 4..10.
        int spanStart, spanEnd;
        for (Object deletableSpan : spans) {
            spanStart = editable.getSpanStart(deletableSpan);
            spanEnd = editable.getSpanEnd(deletableSpan);
            startIndex = Math.min(spanStart, startIndex);
            endIndex = Math.max(spanEnd, endIndex);
        }

        // Keeps the deletion within 0..length of the current text.
        startIndex = Math.max(startIndex, 0);
        int adjustedEndIndex = Math.min(endIndex, editable.length());

        // Inside a batch edit, updates to the editor are deferred until endBatchEdit, so the
        // deletion is reported as one change.
        emojiInputConnection.beginBatchEdit();

        editable.delete(startIndex, adjustedEndIndex);

        emojiInputConnection.endBatchEdit();

        return true;
    }

	/**
	 * Kind 9 adds an EmojiEditTextWatcher as a text listener and installs a process-wide
	 * EditableFactoryHolder, created once. Any other kind stores a DownloadSettings whose delegate
	 * is a new kind 9 helper for the same EditText.
	 */
	public EmojiInputHelper(EditText editText, int kind) {
		this.kind = kind;
	    switch (kind) {
			case 9:
				this.owner = editText;
				this.delegate = new EmojiEditTextWatcher(editText);
				editText.addTextChangedListener(((EmojiEditTextWatcher)this.delegate));

		        // Lazily create the shared editable factory
		        if (EditableFactoryHolder.instance == null) {
		            // The second null check inside the lock keeps two threads from both creating
		            // the factory.
		            Object lock = EditableFactoryHolder.lock;
		            synchronized (lock) {
		                if (EditableFactoryHolder.instance == null) {
		                    EditableFactoryHolder factory = new EditableFactoryHolder();
		                    try {
		                        // Looks the class up by name without initializing it. A failure is
		                        // ignored, and the factory is still published.
		                        EditableFactoryHolder.editableClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false,
		                                EditableFactoryHolder.class.getClassLoader());
		                    } catch (Throwable ignored) {
		                    }
		                    EditableFactoryHolder.instance = factory;
		                }
		            }
		        }
		        editText.setEditableFactory(EditableFactoryHolder.instance);
				break;
			default:
				this.owner = editText;
				// setEmojiEnabled and wrapInputConnection reach the nested kind 9 helper through
				// settings.delegate.
				this.delegate = new DownloadSettings();
		        ((DownloadSettings) this.delegate).delegate = new EmojiInputHelper(editText, 9);
		        break;
	    }
	}

	/**
	 * Passes each value of the delegate map to HookLogCode.releaseIfNonNull. The map itself keeps
	 * its entries.
	 */
	public void closeAll() {
		for (Object obj : ((HashMap) this.delegate).values()) {
			HookLogCode.releaseIfNonNull(obj);
		}

	}

	/**
	 * Copies the non-null values of the delegate map into a new list and leaves the map unchanged.
	 */
	public ArrayList closeAllToList() {

		ArrayList result = new ArrayList();

		Iterator iterator = ((HashMap) this.delegate).values().iterator();

		while (iterator.hasNext()) {
			Object value = iterator.next();
			if (value != null) {
				result.add(value);
			}
		}
		return result;
	}

	/**
	 * Returns the shared immutable empty list when the owner list is empty. Otherwise it returns
	 * an independent copy, made while holding the list's monitor.
	 */
	public List snapshot() {
	    List list = (List) owner;
		if (((ArrayList) list).isEmpty()) {
			return Collections.EMPTY_LIST;
		}
	    List monitor = (List) owner;
		synchronized (monitor) {
	       return new ArrayList((ArrayList) owner);
		}
	}

	/**
	 * Returns number key listeners and already wrapped listeners unchanged and null for null.
	 * Every other listener is wrapped in a DelegatingKeyListener, so repeated calls never nest
	 * wrappers.
	 */
	public KeyListener wrapKeyListener(KeyListener keyListener) {
		if(keyListener instanceof NumberKeyListener){
			return keyListener;
		} else if(keyListener instanceof DelegatingKeyListener){
			return keyListener;
		} else if(keyListener == null){
			return null;
		} else {
			if(keyListener instanceof NumberKeyListener) {
				return keyListener;
			} else {
				return new DelegatingKeyListener(keyListener);
			}
		}
	}

	/**
	 * Answers whether the matcher's paint has a glyph for the chars from start to limit. The
	 * answer is cached in codepointTable.cachedValue, 2 for yes and 1 for no, while 0 means not
	 * yet checked, so the paint is asked once per table.
	 */
	public boolean checkGlyphSupport(CharSequence charSequence, int start, int limit, CodepointTable codepointTable) {
		if(codepointTable.cachedValue == 0){
			EmojiMatcher emojiMatcher = (EmojiMatcher)this.delegate;
			FlatTable reader = codepointTable.getReader();
			int fieldOffset = reader.fieldOffset(8);
			if(fieldOffset != 0){
				((ByteBuffer) reader.buffer).getShort(fieldOffset + reader.position);
			}
			// A StringBuilder per thread avoids allocating one for each check. It is cleared
			// before being filled with the range.
			ThreadLocal threadLocal = EmojiMatcher.threadBuilder;
			if(threadLocal.get() == null){
				threadLocal.set(new StringBuilder());
			}
			StringBuilder stringBuilder = (StringBuilder)threadLocal.get();
			stringBuilder.setLength(0);
			while(start < limit){
				stringBuilder.append(charSequence.charAt(start));
				start++;
			}
			if(emojiMatcher.paint.hasGlyph(stringBuilder.toString())){
				// From here, start holds the cache code rather than an index.
				start = 2;
			} else {
				start = 1;
			}
			codepointTable.cachedValue = start;
			return start == 2;
		}
		return codepointTable.cachedValue == 2;
	}
    /**
     * Kind 0 replaces the seek bar's drawables with rounded-bitmap copies. The other kinds read
     * the emojiCompatEnabled attribute, which defaults to true when absent.
     */
    public void applyStyleAttributes(AttributeSet attributeSet, int defStyleAttr) {
        switch (this.kind) {
            case 0:
                int i;
                int j;
                AbsSeekBar localAbsSeekBar = (AbsSeekBar) this.owner;
                TypedArray styled = localAbsSeekBar.getContext().obtainStyledAttributes(attributeSet, DRAWABLE_ATTRS, defStyleAttr, 0);
                Drawable drawable = styled.getDrawable(0);
                if (drawable != null) {
                    // Only an AnimationDrawable is rebuilt. Each frame is rounded with clipping,
                    // set to full level 10000 so the clip shows it whole, and re-added with its
                    // duration, keeping the one-shot flag.
                    if ((drawable instanceof AnimationDrawable)) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                        i = animationDrawable.getNumberOfFrames();
                        AnimationDrawable rounded = new AnimationDrawable();
                        rounded.setOneShot(animationDrawable.isOneShot());
                        j = 0;
                        while (j < i) {
                            Drawable frame = wrapWithRoundedCorners(animationDrawable.getFrame(j), true);
                            frame.setLevel(10000);
                            rounded.addFrame(frame, animationDrawable.getDuration(j));
                            j += 1;
                        }
                        rounded.setLevel(10000);
                        drawable = rounded;
                    }
                    localAbsSeekBar.setIndeterminateDrawable(drawable);
                }
                // The top-level progress drawable is not clipped. Inside wrapWithRoundedCorners,
                // the layer IDs decide which layers get clipped.
                Drawable progressDrawable = styled.getDrawable(1);
                if (progressDrawable != null) {
                    Drawable drawable2 = wrapWithRoundedCorners(progressDrawable, false);
                    localAbsSeekBar.setProgressDrawable(drawable2);
                }
                // Recycled only after both reads, because the TypedArray must not be used
                // afterwards.
                styled.recycle();
                return;
            default:
                boolean enableEmoji;
                int[] attrs = StyleableIds.attrGroupI;
                EditText editText = (EditText) owner;
                Context context = editText.getContext();
                TypedArray styledAttributes = context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, 0);
                try {
                    boolean hasEnableEmoji = styledAttributes.hasValue(0);
                    if (hasEnableEmoji) {

                        enableEmoji = styledAttributes.getBoolean(0, true);
                    } else {
                        enableEmoji = true;
                    }
                } finally {
                    styledAttributes.recycle();
                }
                // Takes effect through the nested kind 9 watcher.
                setEmojiEnabled(enableEmoji);

        }
    }


    /**
     * Returns null for null and passes an EmojiInputConnection through as is. Any other connection
     * is wrapped with the EditText held by the nested kind 9 helper.
     */
    public EmojiInputConnection wrapInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
        DownloadSettings settings = (DownloadSettings) this.delegate;
        Object connection;
        if (inputConnection == null) {
            connection = null;
        } else {
            EmojiInputHelper helper = (EmojiInputHelper) settings.delegate;
            if (inputConnection instanceof EmojiInputConnection) {
                connection = inputConnection;
            } else {
                EditText editText = (EditText) helper.owner;
                connection = new EmojiInputConnection(editorInfo, inputConnection, editText);
            }
        }
        return (EmojiInputConnection) connection;
    }

	/**
	 * Tells the wrapped callback first. It then drops a pending hide callback, fades the
	 * action-mode view to alpha 0 with a dismiss listener, clears actionMode, requests insets and
	 * updates state.
	 */
	public void onActionModeDestroyed(ActionModeRef actionModeRef) {
	    FieldPair activeCallback = (FieldPair) owner;
	    ActionModeBridge actionModeWrapper = activeCallback.wrapperFor(actionModeRef);
		((ActionMode.Callback)activeCallback.callback).onDestroyActionMode(actionModeWrapper);
		ActionModeHost actionBarContainer = (ActionModeHost) this.delegate;
		if (actionBarContainer.hideAction != null) {
			Window window = actionBarContainer.window;
			window.getDecorView().removeCallbacks(actionBarContainer.hideRunnable);
		}
		if (actionBarContainer.actionModeView != null) {
			// Cancels the previous animator before it is replaced in actionBarContainer.animator.
			ViewPropertyAnimator animator = actionBarContainer.animator;
			if (animator != null) animator.cancel();
			View animatedActionBar = actionBarContainer.actionModeView;
			ViewPropertyAnimator viewPropertyAnimator = ViewStates.getViewState(animatedActionBar);
			viewPropertyAnimator.alpha(0.0f);
			actionBarContainer.animator = viewPropertyAnimator;
			ActionDismissListener listener = new ActionDismissListener(2, this);
			viewPropertyAnimator.setListener(listener);
		}
		actionBarContainer.actionMode = null;
		ViewGroup shadowView = actionBarContainer.subDecor;
		shadowView.requestApplyInsets();
		actionBarContainer.updateActionModeState();
	}

	/**
	 * Requests insets, then calls onPrepareActionMode with a wrapped mode and a MenuWrapper. The
	 * wrapper is cached per menu in menuMap, so a given menu always gets the same wrapper.
	 */
	public boolean prepareActionMenu(ActionModeRef actionModeRef, Menu menu) {
		ViewGroup viewGroup = ((ActionModeHost)delegate).subDecor;
		viewGroup.requestApplyInsets();
		FieldPair fieldPair = (FieldPair)this.owner;
		ActionMode.Callback callback = (ActionMode.Callback) fieldPair.callback;
		ActionModeBridge wrapper = fieldPair.wrapperFor(actionModeRef);
		Menu wrappedMenu = (Menu)((android.util.ArrayMap) fieldPair.menuMap).getOrDefault(menu, null);
        if (wrappedMenu == null) {
            wrappedMenu = new MenuWrapper((Context)fieldPair.charArray, (SearchState) menu);
            ((android.util.ArrayMap) fieldPair.menuMap).put(menu, wrappedMenu);
        }
		return callback.onPrepareActionMode(wrapper, wrappedMenu);
    }

	/**
	 * Posts the result to the handler, so both branches run on the handler's thread. Code 0 posts
	 * an ActionRunnable carrying the typeface, and any other code posts a ResultApplier with that
	 * code.
	 */
	public void onTypefaceResult (ProbeResult probeResult) {
        Handler handler = (Handler) this.delegate;
        DownloadSettings settings = (DownloadSettings) this.owner;
		switch (probeResult.resultCode) {
			case 0: {
			    Typeface typeface = probeResult.typeface;
			    handler.post(new ActionRunnable(settings, 1, typeface));
			    return;
			}
			default: {
			    int resultCode = probeResult.resultCode;
			    handler.post(new ResultApplier(settings, resultCode));
				return;
			}
		}
	}


	/**
	 * Reaches the watcher through DownloadSettings and the nested helper, and does nothing if the
	 * value is unchanged. On a change, it first removes any pending init callback from EmojiCompat
	 * under its write lock. When enabling, it also reprocesses the current text with the current
	 * load state.
	 */
	public void setEmojiEnabled(boolean emojiEnabled) {
		EmojiEditTextWatcher emojiEditTextWatcher = (EmojiEditTextWatcher)((EmojiInputHelper)((DownloadSettings)this.delegate).delegate).delegate;
		if(emojiEditTextWatcher.enabled != emojiEnabled){
			if(emojiEditTextWatcher.pendingHelper != null){
				EmojiCompat emojiCompat = EmojiCompat.get();
				EmojiInitCallback watcherHelper = emojiEditTextWatcher.pendingHelper;
				ModuleState.requireNonNull(watcherHelper, "initCallback cannot be null");
				ReentrantReadWriteLock lock = emojiCompat.lock;
				lock.writeLock().lock();
				try {
					emojiCompat.initCallbacks.remove(watcherHelper);
				} finally {
					lock.writeLock().unlock();
				}

			}
			emojiEditTextWatcher.enabled = emojiEnabled;
			if(emojiEnabled){
				EmojiEditTextWatcher.processEditable(emojiEditTextWatcher.editText, EmojiCompat.get().getLoadState());
			}
		}
	}

	/**
	 * Stores the raw bounds, then applies them offset by the card padding on each side. Example:
	 * left 10 with padding.left 4 gives 14.
	 */
	public void setBoundsWithPadding(int left, int top, int right, int bottom) {
	    CardViewDelegate card = (CardViewDelegate) this.delegate;
	    card.bounds.set(left, top, right, bottom);
	    int paddedLeft = left + card.padding.left;
	    int paddedTop = top + card.padding.top;
	    int paddedRight = right + card.padding.right;
	    int paddedBottom = bottom + card.padding.bottom;
		CardViewDelegate.applyBounds(card, paddedLeft, paddedTop, paddedRight, paddedBottom);

	}

	/**
	 * Rebuilds a drawable with radius-5 rounded corners, recursing into layer drawables; progress
	 * and secondary-progress layers are clipped. A bitmap drawable becomes a ShapeDrawable painted
	 * with a BitmapShader, and anything else is returned as is. When clip is true, a left-anchored
	 * horizontal ClipDrawable lets the level control the visible width.
	 */
	public Drawable wrapWithRoundedCorners(Drawable drawable, boolean clip) {
		int i = 0;
		if ((drawable instanceof LayerDrawable)) {
			LayerDrawable layerDrawable = (LayerDrawable) drawable;
			int layerDrawableLength = layerDrawable.getNumberOfLayers();
			Drawable[] drawables = new Drawable[layerDrawableLength];
			for (int i1 = 0; i1 < layerDrawableLength; i1++) {
				int layerId = layerDrawable.getId(i1);
				boolean isProgress = layerId == android.R.id.progress || layerId == android.R.id.secondaryProgress;
				drawables[i1] = wrapWithRoundedCorners(layerDrawable.getDrawable(i1), isProgress);
			}
			LayerDrawable layerDrawable2 = new LayerDrawable(drawables);
			// The layer attributes are copied in a second pass because they can be set only once
			// the new LayerDrawable exists.
			for (int i1 = 0; i1 < layerDrawableLength; i1++) {
				layerDrawable2.setId(i1, layerDrawable.getId(i1));
				layerDrawable2.setLayerGravity(i1, layerDrawable.getLayerGravity(i1));
				layerDrawable2.setLayerWidth(i1, layerDrawable.getLayerWidth(i1));
				layerDrawable2.setLayerHeight(i1, layerDrawable.getLayerHeight(i1));
				layerDrawable2.setLayerInsetLeft(i1, layerDrawable.getLayerInsetLeft(i1));
				layerDrawable2.setLayerInsetRight(i1, layerDrawable.getLayerInsetRight(i1));
				layerDrawable2.setLayerInsetTop(i1, layerDrawable.getLayerInsetTop(i1));
				layerDrawable2.setLayerInsetBottom(i1, layerDrawable.getLayerInsetBottom(i1));
				layerDrawable2.setLayerInsetStart(i1, layerDrawable.getLayerInsetStart(i1));
				layerDrawable2.setLayerInsetEnd(i1, layerDrawable.getLayerInsetEnd(i1));
			}
			return layerDrawable2;
		}
		if (!(drawable instanceof BitmapDrawable)) {
			return drawable;
		}
		BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
		Bitmap bitmap = bitmapDrawable.getBitmap();
		// The first bitmap seen is kept in delegate, and later calls leave it in place.
		if (delegate == null) {
			delegate = bitmap;
		}
		float[] radii = new float[8];
		float radius = 5f;
		while (i < 8) {
			radii[i] = radius;
			i++;
		}
		RoundRectShape roundRectShape = new RoundRectShape(radii, null, null);
		ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
		// The bitmap tiles along the width and repeats its edge rows vertically.
		Shader.TileMode tileMode = Shader.TileMode.REPEAT;
		Shader.TileMode tileMode2 = Shader.TileMode.CLAMP;
		BitmapShader bitmapShader = new BitmapShader(bitmap, tileMode, tileMode2);
		shapeDrawable.getPaint().setShader(bitmapShader);
		// Carries over the original color filter so that tinting survives the copy.
		shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
		return clip ? new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL) : shapeDrawable;
	}


    /**
     * Kind 11 gets a list and a plain map, and kind 17 gets only a list. Every other value gets
     * two LinkedHashMaps in access order, where each get moves the entry to the end.
     */
    public EmojiInputHelper(int kind) {
        this.kind = kind;
        switch (kind) {
            case 11:
            this.owner = new ArrayList();
            this.delegate = new HashMap();
		        break;
            case 17:
            this.owner = new ArrayList();
		        break;
            default:
            // Access-ordered maps
            this.owner = new LinkedHashMap(16, 0.75F, true);
            this.delegate = new LinkedHashMap(16, 0.75F, true);
		        break;
	    }
	}

    /**
     * Only the stream config and model info are kept; the three strings are not stored.
     */
    public EmojiInputHelper(String first, String second, String third, Object streamConfig, ModelInfo modelInfo) {
	    super();
        this.kind = 14;
            this.owner = streamConfig;
            this.delegate = modelInfo;
    }


	/**
	 * Keeps the callback pair and the matcher, which checkGlyphSupport reads from delegate; pairs
	 * is not stored.
	 */
	public EmojiInputHelper(FieldPair activeCallback, ProfileInstallOp pairs, EmojiMatcher emojiMatcher) {
        this.kind = 10;
        this.owner = activeCallback;
        this.delegate = emojiMatcher;
    }


	/**
	 * Unboxes parallel color and offset lists into arrays sized by colors. The offsets list must
	 * be at least that long and hold only non-null values, or unboxing fails.
	 */
	public EmojiInputHelper(ArrayList colors, ArrayList offsets) {
        this.kind = 12;
        int length = colors.size();
        int[] colorsArray = new int[length];
	    float[] offsetsArray = new float[length];
        for (int i = 0; i < length; i++) {
            colorsArray[i] = (Integer) colors.get(i);
            offsetsArray[i] = (Float) offsets.get(i);
        }
        this.owner = colorsArray;
        this.delegate = offsetsArray;
    }

    /**
     * Makes a two-stop gradient at offsets 0 and 1.
     */
    public EmojiInputHelper(int startColor, int endColor) {
        this.kind = 12;
		int[] intArray = new int[2];
        intArray[0] = startColor;
        intArray[1] = endColor;
        this.owner = intArray;
        this.delegate = new float[]{0f, 1f};
    }

    /**
     * Makes three stops, with the center color at offset 0.5.
     */
    public EmojiInputHelper(int startColor, int centerColor, int endColor) {
        this.kind = 12;
        this.owner = new int[]{startColor, centerColor, endColor};
        this.delegate = new float[]{0f, .5f, 1f};
    }

    /**
     * delegate starts as null, so wrapWithRoundedCorners records the first bitmap it sees.
     */
    public EmojiInputHelper(AbsSeekBar absSeekBar) {
        this.kind = 0;
        this.owner = absSeekBar;
	}


	/**
	 * Used by onActionModeDestroyed and prepareActionMenu.
	 */
	public EmojiInputHelper(ActionModeHost actionModeHost, FieldPair activeCallback) {
		this.kind = 1;
		this.delegate = actionModeHost;
		this.owner = activeCallback;
	}

	public EmojiInputHelper(CardViewDelegate cardViewDelegate) {
		this.kind = 5;
		this.delegate = cardViewDelegate;
	}

	/**
	 * Keeps the window and its insets controller; getInsetsController needs API level 30.
	 */
	public EmojiInputHelper(Window window) {
		this.kind = 16;
		WindowInsetsController windowInsetsController = null;
		windowInsetsController = window.getInsetsController();
		this.owner = windowInsetsController;
		this.delegate = window;
	}

	/**
	 * count becomes the kind as given, without any check.
	 */
	public EmojiInputHelper(Object emoji, int count, Object start) {
		this.kind = count;
		this.owner = emoji;
		this.delegate = start;
	}

	/**
	 * Stores the same view in both slots.
	 */
	public EmojiInputHelper(Object hostView) {
		this.kind = 3;
		this.delegate = hostView;
		this.owner = this.delegate;
	}

}
