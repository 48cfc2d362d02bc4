package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Handles of X's Compose translation UI, resolved by TranslationHook.installTranslation: the
 * presenter, its translation states (idle = resetStateType, loading = placeholderClass, streaming,
 * completed, failed), the message and show-state holders, and the render result.
 */
public final class ComposeHooks {
    /**
     * Every handle starts null and nothing here sets one; check for null before use.
     */
    public Class presenterClass;
    public Class alternateSource;
    public Class hostClass;
    public Class textClass;
    public Class stateHolderClass;
    public Class stateClass;
    public Class resetStateType;
    public Class placeholderClass;
    public Class streamingClass;
    public Class completedClass;
    public Class failedClass;
    public Class messageClass;
    public Class renderResultClass;
    public Field conversationHostField;
    public Field messageHostField;
    public Field nestedMessageField;
    public Field messageTextField;
    public Field completedMessageAccessor;
    public Field sourceTextAccessor;
    public Field keyField;
    public Field wrapperField;
    public Field showStateField;
    public Field renderStateField;
    public Field uiBoundField;
    /**
     * Invoking or reading through a handle that was never set fails with NullPointerException.
     */
    public Method stateGetter;
    public Method stateSetter;
}
