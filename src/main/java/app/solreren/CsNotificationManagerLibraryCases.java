/*
 * Library-internal cases (AndroidX SavedState: SavedStateRegistryController; protobuf-javalite:
 * FieldSet extension writer) that R8 merged into CsNotificationManager; the app never reaches them
 * and they don't compile against the libraries' public API, so they stand here, out of the build
 * (see README). The members stand in their original order, verbatim; context, isChannelCreated and
 * manager are CsNotificationManager's fields.
 */
package app.solreren;

import android.os.Bundle;
import androidx.lifecycle.m_2;
import androidx.lifecycle.t_2;
import androidx.savedstate.Recreator;
import encoding.OutputWriter;
import maps.CameraContext;
import maps.MapEntryIterator;
import protobuf.lazy.EntrySetView;
import protobuf.lazy.ExtensibleMessage;
import protobuf.lazy.ExtensionSet;
import protobuf.lazy.FunctionMapper;
import protobuf.lazy.MessageValue;
import protobuf.lazy.SortedEntryMap;
import protobuf.lazy.ValueKind;
import protobuf.lazy.WireFieldType;
import protobuf.lazy.WrappedEntryIterator;
import state.AttachObserver;
import state.StateOwner;
import state.StateProvider;
import streaming.GuestStreamingManager;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class CsNotificationManagerLibraryCases {

    /**
     * In the saved-state role, context holds the owner and manager holds a fresh
     * GuestStreamingManager whose attached and restored flags guard the calls below.
     */
    public CsNotificationManager(StateOwner owner) {
        this.context = owner;
        this.manager = new GuestStreamingManager();
    }

    /**
     * Only legal while the owner is still INITIALIZED, and only once. isChannelCreated marks the
     * attach here, so restoreState does not attach a second time.
     */
    public void attachSavedState() {
        StateOwner owner = (StateOwner) this.context;
        t_2 lifecycle = owner.getLifecycleRegistry();
        // Only the INITIALIZED constant lets the attach run; any other value skips both observers.
        if (lifecycle.c == m_2.INITIALIZED) {
            lifecycle.a(new Recreator(owner));
            GuestStreamingManager guestStreamingManager = (GuestStreamingManager) this.manager;
            // getClass() is called for its null check: a null manager throws NullPointerException
            // here, before attached is read.
            guestStreamingManager.getClass();
            if (guestStreamingManager.attached) {
                throw new IllegalStateException("SavedStateRegistry was already attached.".toString());
            }
            lifecycle.a(new AttachObserver(guestStreamingManager));
            // Both flags are set only after both observers are added, so a throw above leaves
            // isChannelCreated false.
            guestStreamingManager.attached = true;
            this.isChannelCreated = true;
            return;
        }
        // This is reached for every state except INITIALIZED, so an attach after the owner has
        // moved on fails here, not at the attached check.
        throw new IllegalStateException("Restarter must be created only during owner's initialization stage".toString());
    }

    /**
     * Attaches lazily if needed. It must run before the owner reaches STARTED, and only once. A
     * null bundle leaves nothing to restore.
     */
    public void restoreState(Bundle bundle) {
        // The lazy attach carries attachSavedState's INITIALIZED check, so a first restore in any
        // later state throws from there rather than from the check below.
        if (!this.isChannelCreated) {
            attachSavedState();
        }
        t_2 lifecycle = ((StateOwner) this.context).getLifecycleRegistry();
        // Enum order decides: STARTED or any constant declared after it throws, while earlier
        // constants such as INITIALIZED pass.
        if (lifecycle.c.compareTo(m_2.STARTED) >= 0) {
            throw new IllegalStateException(("performRestore cannot be called when owner is " + lifecycle.c).toString());
        }
        GuestStreamingManager guestStreamingManager = (GuestStreamingManager) this.manager;
        if (!guestStreamingManager.attached) {
            throw new IllegalStateException("You must call performAttach() before calling performRestore(Bundle).".toString());
        }
        // restored is set whatever the bundle held, so a second call throws even when the first
        // call had a null bundle.
        if (guestStreamingManager.restored) {
            throw new IllegalStateException("SavedStateRegistry was already restored.".toString());
        }
        // Only the sub-bundle under the registry key is kept; other keys in the bundle are
        // ignored.
        guestStreamingManager.restoredState = bundle != null ? bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key") : null;
        guestStreamingManager.restored = true;
    }

    /**
     * Merges leftover restored state with each provider's current state. Providers are put last,
     * so they win on equal keys. If the result is empty, outBundle is left untouched.
     */
    public void saveState(Bundle outBundle) {
        r2.j_2.e(outBundle, "outBundle");
        GuestStreamingManager guestStreamingManager = (GuestStreamingManager) this.manager;
        // The same getClass() null check is applied to the manager.
        guestStreamingManager.getClass();
        Bundle bundle = new Bundle();
        Bundle restoredState = (Bundle) guestStreamingManager.restoredState;
        if (restoredState != null) {
            // Leftover restored entries are copied first; a null restoredState, left by a null
            // bundle or one without the registry key, adds nothing.
            bundle.putAll(restoredState);
        }
        CameraContext cameraContext = (CameraContext) guestStreamingManager.components;
        // cameraContext holds the providers by key; the iterator is registered in its iterators
        // map, under FALSE, before the walk starts.
        cameraContext.getClass();
        MapEntryIterator entryIterator = new MapEntryIterator(cameraContext);
        cameraContext.iterators.put(entryIterator, Boolean.FALSE);
        while (entryIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) entryIterator.next();
            // Example: restored keys a and b plus a provider under b give a bundle with a from the
            // restored copy and b from that provider's saveState.
            bundle.putBundle((String) entry.getKey(), ((StateProvider) entry.getValue()).saveState());
        }
        if (!bundle.isEmpty()) {
            outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", bundle);
        }
    }

    /**
     * Writes the current entry and advances while its field number is below limit. The first entry
     * at or above limit stays current for the next call. Example: entries 3, 5 and 9 with limit 6
     * write 3 and 5 and leave 9.
     */
    public void writeEntries(int limit, OutputWriter writer) {
        while (true) {
            Object obj = this.manager;
            // manager holds the current entry, or null once the iterator is used up; its key is a
            // FunctionMapper that carries number, fieldType, repeated and packed.
            if (((Map.Entry) obj) != null && ((FunctionMapper) ((Map.Entry) obj).getKey()).number < limit) {
                FunctionMapper functionMapper = (FunctionMapper) ((Map.Entry) this.manager).getKey();
                // message-set wire format for non-repeated message extensions
                if (this.isChannelCreated && functionMapper.fieldType.valueKind == ValueKind.MESSAGE && !functionMapper.repeated) {
                    MessageValue messageValue = (MessageValue) ((Map.Entry) this.manager).getValue();
                    // Start group at field 1 (wire type 3), type id as a varint at field 2,
                    // message at field 3, then end group at field 1 (wire type 4).
                    writer.writeTag(1, 3);
                    writer.writeTag(2, 0);
                    // The extension's own field number serves as the type id.
                    writer.writeUInt32(functionMapper.number);
                    writer.writeMessage(3, messageValue);
                    writer.writeTag(1, 4);
                } else {
                    // Everything else goes through ExtensionSet's element helpers, including
                    // message extensions when isChannelCreated is false, which is how the
                    // constructor leaves it.
                    Object value = ((Map.Entry) this.manager).getValue();
                    ExtensionSet defaults = ExtensionSet.EMPTY;
                    WireFieldType fieldType = functionMapper.fieldType;
                    boolean repeated = functionMapper.repeated;
                    int number = functionMapper.number;
                    if (repeated) {
                        // A repeated extension's value is read as a List; an empty packed list
                        // still writes the tag and a length of 0.
                        List<?> list = (List) value;
                        // packed chooses between the two repeated layouts below and is not
                        // consulted for single values.
                        if (functionMapper.packed) {
                            // Packed: one length-delimited tag, then the total byte size, then the
                            // untagged elements. The sizes are summed in a first pass because the
                            // length must come before the data. Example: elements of 1, 2 and 1
                            // bytes give length 4.
                            writer.writeTag(number, 2);
                            Iterator<?> it = list.iterator();
                            int size = 0;
                            while (it.hasNext()) {
                                size += ExtensionSet.computeElementSize(fieldType, it.next());
                            }
                            writer.writeUInt32(size);
                            Iterator<?> it2 = list.iterator();
                            while (it2.hasNext()) {
                                ExtensionSet.writeElementNoTag(writer, fieldType, it2.next());
                            }
                        } else {
                            // Unpacked: each element carries its own tag.
                            Iterator<?> it3 = list.iterator();
                            while (it3.hasNext()) {
                                ExtensionSet.writeElement(writer, fieldType, number, it3.next());
                            }
                        }
                    } else {
                        // A single value goes out with its own tag through writeElement.
                        ExtensionSet.writeElement(writer, fieldType, number, value);
                    }
                }
                // In this role, context holds the entry iterator from the constructor.
                Iterator it4 = (Iterator) this.context;
                if (it4.hasNext()) {
                    // Advancing after the write is what moves the loop forward; without it the
                    // same entry would be written again until limit stopped the loop.
                    this.manager = (Map.Entry) it4.next();
                } else {
                    this.manager = null;
                }
            } else {
                return;
            }
        }
    }


    /**
     * Entries come from a sorted map, so writeEntries emits them in field-number order. An empty
     * set leaves no current entry, and writeEntries returns at once. isChannelCreated false
     * selects plain extension encoding.
     */
    public CsNotificationManager(ExtensibleMessage message) {
        // With lazy fields, the entry-set iterator becomes the delegate of a WrappedEntryIterator;
        // otherwise it is used directly.
        ExtensionSet extensionSet = message.extensions;
        boolean hasLazyField = extensionSet.hasLazyField;
        SortedEntryMap fields = extensionSet.fields;
        Iterator iterator;
        if (hasLazyField) {
            Iterator entries = ((EntrySetView) fields.entrySet()).iterator();
            WrappedEntryIterator wrappedIterator = new WrappedEntryIterator();
            iterator = wrappedIterator;
            // The delegate is assigned after construction, so the wrapper has no source until this
            // line.
            wrappedIterator.delegate = entries;
        } else {
            iterator = ((EntrySetView) fields.entrySet()).iterator();
        }
        // context keeps the iterator for writeEntries to advance, and manager starts at the first
        // entry.
        this.context = iterator;
        if (iterator.hasNext()) {
            this.manager = (Map.Entry) iterator.next();
        }
        this.isChannelCreated = false;
    }
}
