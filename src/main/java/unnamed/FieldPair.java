/*
 * Holds four loosely typed fields whose meaning depends on which constructor filled them; each
 * method works only with its matching constructor. The Context form bridges ActionMode callbacks,
 * caching one wrapper per mode and one per menu. The Typeface form parses binary metadata into a
 * char table and a LookupNode tree. The class-checking form prepares invokeReflective, and the
 * Method, Field, Class, Field form serves readStringField.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

public final class FieldPair {
   public final Object callback;
   public final Object charArray;
   public final Object menuMap;
   public final Object wrappers;

   public FieldPair(Context context, ActionMode.Callback callback) {
      // Here charArray holds the Context, wrappers the ActionModeBridge list and menuMap the Menu
      // wrappers keyed by menu.
      this.charArray = context;
      this.callback = callback;
      this.wrappers = new ArrayList();
      this.menuMap = new android.util.ArrayMap();
   }

   public FieldPair(Typeface typeface, MetadataHolder metadataHolder) {
      this.menuMap = typeface;
      this.callback = metadataHolder;
      this.wrappers = new LookupNode(1024);
      // length of the item vector stored in field 6
      int listOffset = metadataHolder.fieldOffset(6);
      int itemCount;
      if (listOffset != 0) {
         // A field offset of 0 means the field is absent. Otherwise the field holds a relative
         // offset to the vector, whose first int is its length.
         int start = listOffset + metadataHolder.position;
         int vectorStart = metadataHolder.buffer.getInt(start) + start;
         itemCount = metadataHolder.buffer.getInt(vectorStart);
      } else {
         itemCount = 0;
      }

      // Gives each item two chars, so a supplementary code point, which Character.toChars writes
      // as a surrogate pair, fits its slot. A BMP code point leaves the second char 0.
      this.charArray = new char[itemCount * 2];
      int countOffset = metadataHolder.fieldOffset(6);
      int count;
      if (countOffset != 0) {
         int start = countOffset + metadataHolder.position;
         int vectorStart = metadataHolder.buffer.getInt(start) + start;
         count = metadataHolder.buffer.getInt(vectorStart);
      } else {
         count = 0;
      }

      for (int index = 0; index < count; ++index) {
         CodepointTable metadata = new CodepointTable(this, index);
         FlatTable item = metadata.getReader();
         // Field 4 of each item is the code point written at index * 2. An absent field writes
         // code point 0.
         int idOffset = item.fieldOffset(4);
         Character.toChars(idOffset != 0 ? item.buffer.getInt(idOffset + item.position) : 0,
               (char[]) this.charArray, index * 2);
         item = metadata.getReader();
         int codepointsOffset = item.fieldOffset(16);
         int codepointsLength;
         if (codepointsOffset != 0) {
            int start = codepointsOffset + item.position;
            int vectorStart = item.buffer.getInt(start) + start;
            codepointsLength = item.buffer.getInt(vectorStart);
         } else {
            codepointsLength = 0;
         }

         // Each item needs a non-empty sequence in field 16 before it is inserted. A length of
         // zero or less goes to Logger.fail.
         if (codepointsLength <= 0) {
            Logger.fail("invalid metadata codepoint length");
            throw null;
         }

         LookupNode root = (LookupNode) this.wrappers;
         item = metadata.getReader();
         int lengthOffset = item.fieldOffset(16);
         int length;
         if (lengthOffset != 0) {
            int start = lengthOffset + item.position;
            int vectorStart = item.buffer.getInt(start) + start;
            length = item.buffer.getInt(vectorStart);
         } else {
            length = 0;
         }

         // Inserts the item keyed by its sequence, from index 0 through the last index, length -
         // 1.
         root.insert(metadata, 0, length - 1);
      }

   }

   public FieldPair(Class hostClass, Class baseClass, Class routeClass, Class implClass, Class argClass, String setMethodName, String getMethodName, String idMethodName) throws NoSuchMethodException {
      // Requires implClass to extend routeClass and routeClass to extend baseClass. Otherwise, and
      // when a signature check below fails, NoSuchMethodException is thrown.
      if (baseClass.isAssignableFrom(routeClass) && routeClass.isAssignableFrom(implClass)) {
         this.menuMap = routeClass;
         Class[] parameterTypes = new Class[]{Long.TYPE, Boolean.TYPE, argClass, Integer.TYPE};
         // getDeclaredConstructor finds a constructor of any visibility, while getMethod finds
         // only public methods, inherited ones included.
         this.charArray = implClass.getDeclaredConstructor(parameterTypes);
         this.callback = hostClass.getMethod(setMethodName, baseClass, Boolean.TYPE);
         this.wrappers = hostClass.getMethod(getMethodName);
         Method idGetter = routeClass.getMethod(idMethodName);
         Method setter = (Method) this.callback;
         // The setter must return void, the getter exactly baseClass and the id getter long, and
         // all three must be instance methods.
         if (setter.getReturnType() == Void.TYPE && !Modifier.isStatic(setter.getModifiers()) && ((Method) this.wrappers).getReturnType() == baseClass && !Modifier.isStatic(((Method) this.wrappers).getModifiers()) && idGetter.getReturnType() == Long.TYPE && !Modifier.isStatic(idGetter.getModifiers())) {
         } else {
            throw new NoSuchMethodException("post_navigation_contract");
         }
      } else {
         throw new NoSuchMethodException("post_route_inheritance");
      }
   }

   public FieldPair(Class type, Method getter, Method reader, ParseResult result) {
      this.menuMap = type;
      this.callback = getter;
      this.charArray = reader;
      this.wrappers = result;
   }

   public FieldPair(Method getter, Field first, Field second, Field third) {
      this.callback = getter;
      this.charArray = first;
      this.wrappers = second;
      this.menuMap = third;
   }

   public FieldPair(Method getter, Field holderField, Class valueClass, Field textField) {
      this.callback = getter;
      this.charArray = holderField;
      this.menuMap = valueClass;
      this.wrappers = textField;
      // Opened once here so readStringField can read these members even when they are not public.
      getter.setAccessible(true);
      holderField.setAccessible(true);
      textField.setAccessible(true);
   }

   public boolean actionItemClicked(ActionModeRef mode, MenuItem item) {
      // A new MenuItemWrapper is built on every click, while the mode wrapper is reused through
      // wrapperFor.
      return ((ActionMode.Callback) this.callback).onActionItemClicked(this.wrapperFor(mode), new MenuItemWrapper((Context) this.charArray, (ItemModel) item));
   }

   public boolean createActionMode(ActionModeRef actionMode, SearchState menu) {
      ActionMode.Callback callback = (ActionMode.Callback) this.callback;
      ActionModeBridge actionModeWrapper = this.wrapperFor(actionMode);
      android.util.ArrayMap menuMap = (android.util.ArrayMap) this.menuMap;
      // Caching by menu makes repeated creations for the same menu pass the same wrapper to the
      // callback.
      Menu menuWrapper = (Menu) menuMap.getOrDefault(menu, null);
      if (menuWrapper == null) {
         menuWrapper = new MenuWrapper((Context) this.charArray, menu);
         menuMap.put(menu, menuWrapper);
      }

      return callback.onCreateActionMode(actionModeWrapper, menuWrapper);
   }

   public void invokeReflective(long value, Object target) throws IllegalAccessException, InstantiationException, InvocationTargetException {
      ((Method) this.callback).invoke(target, ((Constructor) this.charArray).newInstance(value, false, null, 6), false);
   }

   /**
    * Follows target, then getter result, then holder field, then text field. It returns the
    * fallback with UNKNOWN for a wrong target class or a reflection failure, and with COMPLETE for
    * a null getter result. It returns PREVIEW for a held value of the wrong class or a null or
    * blank text, and otherwise the text itself with COMPLETE.
    */
   public ParseResult readStringField(Object target, String fallback) {
      ContentKind unknown = ContentKind.UNKNOWN;
      try {
         Method getter = (Method) this.callback;
         if (!getter.getDeclaringClass().isInstance(target)) {
            return new ParseResult(fallback, 13, unknown);
         }

         Object holder = getter.invoke(target, (Object[]) null);
         if (holder == null) {
            return new ParseResult(fallback, 13, ContentKind.COMPLETE);
         }

         Object value = ((Field) this.charArray).get(holder);
         if (!((Class) this.menuMap).isInstance(value)) {
            return new ParseResult(fallback, 13, ContentKind.PREVIEW);
         }

         String text = (String) ((Field) this.wrappers).get(value);
         if (text != null && !text.trim().isEmpty()) {
            return new ParseResult(text, 13, ContentKind.COMPLETE);
         }

         return new ParseResult(fallback, 13, ContentKind.PREVIEW);
      } catch (ReflectiveOperationException | RuntimeException e) {
         return new ParseResult(fallback, 13, unknown);
      }
   }

   /**
    * Matches on the identity of the wrapped mode with a linear scan. On a miss a new wrapper is
    * appended, so the list keeps one wrapper per mode and is never pruned here.
    */
   public ActionModeBridge wrapperFor(ActionModeRef mode) {
      ArrayList wrappers = (ArrayList) this.wrappers;
      int size = wrappers.size();

      ActionModeBridge wrapper;
      for (int i = 0; i < size; ++i) {
         wrapper = (ActionModeBridge) wrappers.get(i);
         if (wrapper != null && wrapper.wrappedMode == mode) {
            return wrapper;
         }
      }

      wrapper = new ActionModeBridge((Context) this.charArray, mode);
      wrappers.add(wrapper);
      return wrapper;
   }
}
