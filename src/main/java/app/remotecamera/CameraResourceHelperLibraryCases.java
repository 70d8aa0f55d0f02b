/*
 * Library-internal cases that R8 merged into CameraResourceHelper: kind 1 (androidx.core
 * ComplexColorCompat / GradientColorInflaterCompat), kind 3 (AppCompatImageHelper), kind 4 (Room's
 * RoomOpenHelper, now served by the Room runtime: RemoteCameraInfoDataBase_Impl builds its own
 * RoomOpenHelper) and SupportSQLite's deleteDatabaseFile. Nothing in the app reaches them and they
 * don't compile against the libraries' public API, so they stand here, out of the build (see
 * README). The constructors and methods stand in their original order, verbatim; primary,
 * secondary, kind and lensFacing are CameraResourceHelper's fields.
 */
package app.remotecamera;

import app.sqlite.SimpleSQLiteQuery;
import app.view.AppCompatViewHelper;
import app.view.ViewCompat;
import app.listener.CameraEventListener;
import app.camera.CompatUtils;
import app.continuity.TaskHolder;
import app.pelmeria.ShareSettingsHolder;
import app.dispatch.CameraEffectNames;
import app.solreren.HwLog;
import app.support.DatabaseCallback;
import app.task.ColorStateListInflater;
import app.task.ResourceAttrUtils;
import app.task2.MultiHandler;
import app.ui.attrs.StyleableIds;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.widget.ImageView;
import com.samsung.android.hwresourceshare.provider.RemoteCameraInfoDataBase;
import com.samsung.android.hwresourceshare.provider.RemoteCameraInfoDataBase_Impl;
import app.styleables.AppCompatStyleables;
import app.collections.EmptyList;
import app.lists.StringArrayList;
import app.text.StringUtils;
import app.schema.SchemaValidationResult;
import app.widget.DrawableTintHelper;
import app.widget.DrawableUtils;
import app.widget.TintInfo;
import app.room.DatabaseConfig;
import app.room.InvalidationTracker;
import app.tint.ImageViewTintHelper;
import app.internal.Intrinsics;
import app.db.SupportDatabase;
import app.descriptor.ClassDescriptorHolder;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One class with three unrelated roles, chosen by the constructor and recorded in kind. Kind 1
 * holds a gradient shader or a color state list. Kind 3 wraps an ImageView for tinting. Kind 4
 * holds a database config and a helper for the create, open and migrate callbacks. primary and
 * secondary are cast differently for each kind, so a method meant for one kind can fail its cast
 * on an instance of another.
 */
public final class CameraResourceHelper {
    /**
     * Callers pass either a shader with no color list and 0, or no shader with a color list and
     * its default color.
     */
    public CameraResourceHelper(Shader shader, ColorStateList solidColor, int defaultColor) {
        // Kind 1 marks the color variant. lensFacing holds the default color here: a selector's
        // default color, or 0 for a gradient.
        this.kind = 1;
        this.primary = shader;
        this.secondary = solidColor;
        this.lensFacing = defaultColor;
    }

    /**
     * The root tag decides the result: "gradient" builds a shader, "selector" builds a color state
     * list, and any other tag throws.
     */
    public static CameraResourceHelper inflateColor(Resources r, int resId, Resources.Theme theme) throws IOException, XmlPullParserException {
        // attrs reads attributes of whichever tag the parser currently sits on, so the same object
        // later serves the gradient's item children as the parser moves onto them.
        XmlResourceParser parser = r.getXml(resId);
        AttributeSet attrs = Xml.asAttributeSet(parser);
        int type;
        // Skips events until START_TAG (2) or END_DOCUMENT (1), so leading whitespace or comments
        // are passed over.
        do {
            type = parser.next();
        } while (type != 2 && type != 1);

        // Reaching the end of the document first means the resource has no element at all.
        if (type != 2) {
            throw new XmlPullParserException("No start tag found");
        }
        String name = parser.getName();
        // Throws NullPointerException if the parser has no tag name here.
        name.getClass();

        switch (name) {
            case "gradient":
                // The parser is still on the gradient start tag, and the shader builder reads that
                // tag's attributes and then its children from there.
                return createShaderFromXml(r, theme, parser, attrs);

            case "selector":
                // The selector is read from the current tag. No shader is stored, so
                // hasStatefulTint later depends only on whether this list is stateful.
                ColorStateList colorStateList = ColorStateListInflater.inflate(r, parser, attrs, theme);
                return new CameraResourceHelper(null, colorStateList, colorStateList.getDefaultColor());

            default:
                break;
        }

        // Only tags other than gradient and selector reach this point. The parser's position
        // description is put before the tag name so the bad tag can be located in the resource.
        String positionDescription = parser.getPositionDescription();
        StringBuilder message = new StringBuilder(positionDescription);
        message.append(": unsupported complex color tag ");
        message.append(name);

        throw new XmlPullParserException(message.toString());
    }

    /**
     * Every gradient attribute is read only when the tag names it, so an absent one stays 0 or 0f.
     * It does not fall back to a style value.
     */
    private static CameraResourceHelper createShaderFromXml(Resources r, Resources.Theme theme, XmlResourceParser parser, AttributeSet attrs) throws IOException, XmlPullParserException {
        Shader shader;
        String tagName = parser.getName();

        // Repeats the check inflateColor already made, so this method still rejects any other tag
        // if it is called on its own.
        if (!tagName.equals("gradient")) {
            StringBuilder message = new StringBuilder(parser.getPositionDescription());
            message.append(": invalid gradient color tag ");
            message.append(tagName);
            throw new XmlPullParserException(message.toString());
        }

        // The numeric indices used below are positions in gradientColorAttrs, so they must follow
        // that array's order.
        TypedArray gradientAttrs = ResourceAttrUtils.obtainAttributes(r, theme, attrs, StyleableIds.gradientColorAttrs);
        // With these defaults every coordinate sits at the origin. A linear gradient that names no
        // start or end point therefore runs from (0,0) to (0,0) and has zero length.
        float startX = 0.0f;
        float startY = 0.0f;
        float endX = 0.0f;
        float endY = 0.0f;
        float centerX = 0.0f;
        float centerY = 0.0f;

        if (ResourceAttrUtils.hasAttribute(parser, "startX")) {
            startX = gradientAttrs.getFloat(8, 0.0f);
        }

        if (ResourceAttrUtils.hasAttribute(parser, "startY")) {
            startY = gradientAttrs.getFloat(9, 0.0f);
        }

        if (ResourceAttrUtils.hasAttribute(parser, "endX")) {
            endX = gradientAttrs.getFloat(10, 0.0f);
        }

        if (ResourceAttrUtils.hasAttribute(parser, "endY")) {
            endY = gradientAttrs.getFloat(11, 0.0f);
        }

        if (ResourceAttrUtils.hasAttribute(parser, "centerX")) {
            centerX = gradientAttrs.getFloat(3, 0.0f);
        }

        if (ResourceAttrUtils.hasAttribute(parser, "centerY")) {
            centerY = gradientAttrs.getFloat(4, 0.0f);
        }

        // An absent type stays 0, which the shader choice below treats as linear.
        int type = 0;
        if (ResourceAttrUtils.hasAttribute(parser, "type")) {
            type = gradientAttrs.getInt(2, 0);
        }

        // A color of 0 is fully transparent black. For example, a gradient that names only
        // endColor fades in from transparent.
        int startColor = 0;
        if (ResourceAttrUtils.hasAttribute(parser, "startColor")) {
            startColor = gradientAttrs.getColor(0, 0);
        }

        // Decides between a three-color and a two-color gradient when no item children are given.
        boolean hasCenterColor = ResourceAttrUtils.hasAttribute(parser, "centerColor");
        int centerColor = 0;
        if (ResourceAttrUtils.hasAttribute(parser, "centerColor")) {
            centerColor = gradientAttrs.getColor(7, 0);
        }

        int endColor = 0;
        if (ResourceAttrUtils.hasAttribute(parser, "endColor")) {
            endColor = gradientAttrs.getColor(1, 0);
        }

        // An absent tileMode stays 0, which maps to CLAMP below.
        int tileModeInt = 0;
        if (ResourceAttrUtils.hasAttribute(parser, "tileMode")) {
            tileModeInt = gradientAttrs.getInt(6, 0);
        }

        // An absent radius stays 0f, so a radial type without gradientRadius is rejected below.
        float gradientRadius = 0.0f;
        if (ResourceAttrUtils.hasAttribute(parser, "gradientRadius")) {
            gradientRadius = gradientAttrs.getFloat(5, 0.0f);
        }

        // Recycled before the child loop, which obtains its own array for each item.
        gradientAttrs.recycle();

        // Items count only when they sit at most one level below the gradient tag. Example: a
        // gradient at depth 1 takes items at depth 2, and deeper tags are skipped.
        int innerDepth = parser.getDepth() + 1;
        // The two lists grow together, one entry per item, so index i of each describes the same
        // stop. 20 is only the starting capacity.
        ArrayList<Integer> itemColors = new ArrayList<>(20);
        ArrayList<Float> itemOffsets = new ArrayList<>(20);

        // Stops at END_DOCUMENT (1) or at the END_TAG (3) that closes the gradient itself.
        while (true) {
            // depth actually receives the event type returned by next(), while depth2 holds the
            // parser's real depth.
            int depth = parser.next();
            if (depth != 1) {
                int depth2 = parser.getDepth();
                // Any tag inside the gradient sits at innerDepth or deeper, so a shallower END_TAG
                // can only be the gradient's own closing tag.
                if (depth2 < innerDepth && depth == 3) {
                    break;
                }
                // Other events fall through and the loop reads on: text, closing item tags, and
                // start tags nested deeper than innerDepth.
                if (depth == 2 && depth2 <= innerDepth && parser.getName().equals("item")) {
                    // The parser now sits on the item tag, so the shared attrs yields this item's
                    // attributes, not the gradient's.
                    TypedArray itemAttrs = ResourceAttrUtils.obtainAttributes(r, theme, attrs, StyleableIds.gradientColorItemAttrs);
                    // hasValue tests presence, so a color of 0 or an offset of 0 still counts as
                    // given.
                    boolean hasColor = itemAttrs.hasValue(0);
                    boolean hasOffset = itemAttrs.hasValue(1);
                    // Each item must carry both color and offset, because the two lists have to
                    // stay the same length.
                    if (!hasColor || !hasOffset) {
                        throw new XmlPullParserException(parser.getPositionDescription() + ": <item> tag requires a 'color' attribute and a 'offset' attribute!");
                    }
                    int color = itemAttrs.getColor(0, 0);
                    float offset = itemAttrs.getFloat(1, 0.0f);
                    itemAttrs.recycle();
                    itemColors.add(Integer.valueOf(color));
                    itemOffsets.add(Float.valueOf(offset));
                }
            } else {
                break;
            }
        }

        // Item children take priority; the start, center and end colors are used only when there
        // are no items.
        ShareSettingsHolder holder = null;
        if (itemColors.size() > 0) {
            // The item lists go into the holder, whose colors and offsets are later cast to int[]
            // and float[] for the shader constructors.
            holder = new ShareSettingsHolder(itemColors, itemOffsets);
        }

        if (holder == null) {
            // The center color is included whenever the tag named it, even if its value resolved
            // to 0.
            if (hasCenterColor) {
                holder = new ShareSettingsHolder(startColor, centerColor, endColor);
            } else {
                holder = new ShareSettingsHolder(startColor, endColor);
            }
        }

        // Type 1 is radial and needs a radius above zero. Type 2 is sweep. Any other value gives a
        // linear gradient.
        if (type == 1) {
            if (gradientRadius > 0.0f) {
                Shader.TileMode tileMode;
                // Tile mode 1 maps to REPEAT and 2 to MIRROR; any other value maps to CLAMP.
                if (tileModeInt == 1) {
                    tileMode = Shader.TileMode.REPEAT;
                } else if (tileModeInt != 2) {
                    tileMode = Shader.TileMode.CLAMP;
                } else {
                    tileMode = Shader.TileMode.MIRROR;
                }
                // A radial gradient uses only centerX, centerY and the radius. The start and end
                // points are ignored.
                shader = new RadialGradient(centerX, centerY, gradientRadius, (int[]) holder.colors, (float[]) holder.offsets, tileMode);
            } else {
                throw new XmlPullParserException("<gradient> tag requires 'gradientRadius' attribute with radial type");
            }
        } else if (type != 2) {
            // This branch covers type 0 and every unknown value, for example 5.
            Shader.TileMode tileMode;
            if (tileModeInt == 1) {
                tileMode = Shader.TileMode.REPEAT;
            } else if (tileModeInt != 2) {
                tileMode = Shader.TileMode.CLAMP;
            } else {
                tileMode = Shader.TileMode.MIRROR;
            }
            // A linear gradient uses the start and end points. The center is ignored.
            shader = new LinearGradient(startX, startY, endX, endY, (int[]) holder.colors, (float[]) holder.offsets, tileMode);
        } else {
            // SweepGradient takes no tile mode, so tileMode has no effect for this type.
            shader = new SweepGradient(centerX, centerY, (int[]) holder.colors, (float[]) holder.offsets);
        }

        // No color list is kept, so hasStatefulTint is false for every gradient.
        return new CameraResourceHelper(shader, null, 0);
    }

    /**
     * ":memory:" names an in-memory database with no file, so there is nothing to delete.
     */
    public static void deleteDatabaseFile(String path) {
        // The comparison uses the untrimmed string, so " :memory:" with a leading space is treated
        // as a file path.
        if (StringUtils.isEqual(path, ":memory:")) {
            return;
        }

        // Trims characters at or below space (code 32) from both ends, only to test whether the
        // path is blank. The untrimmed path is the one deleted.
        int startIndex = 0;
        // endIndex starts at the last character. For an empty path it is -1, so the loop ends at
        // once and the trimmed result is empty.
        int endIndex = path.length() - 1;
        // startMatched switches the scan from the front to the back once a character above space
        // is found at the front.
        boolean startMatched = false;

        while (true) {
            if (startIndex <= endIndex) {
                // The character tested is at startIndex during the front scan and at endIndex
                // after the switch. Example: " a " moves startIndex from 0 to 1, switches, then
                // moves endIndex from 2 to 1, which gives "a".
                boolean matches = Intrinsics.compare(path.charAt(!startMatched ? startIndex : endIndex), 32) <= 0;
                if (!startMatched) {
                    if (!matches) {
                        startMatched = true;
                        continue;
                    } else {
                        startIndex++;
                        continue;
                    }
                } else if (!matches) {
                    // A non-blank character at the back ends the scan, and the two indices now
                    // enclose the non-blank text.
                    break;
                } else {
                    endIndex--;
                }
            } else {
                // The indices cross only while the front is still being scanned, which happens
                // only when every character is blank. Example: "  " ends with startIndex 2 and
                // endIndex 1, so the subsequence (2,2) is empty.
                break;
            }
        }

        String trimmed = path.subSequence(startIndex, endIndex + 1).toString();
        // A blank path such as "  " trims to length 0 and deletes nothing.
        if (trimmed.length() == 0) {
            return;
        }

        // The warning is logged before the attempt, so it appears even when the delete fails.
        String logMessage = "deleting the database file: " + path;
        Log.w("SupportSQLite", logMessage);

        // SQLiteDatabase.deleteDatabase also removes the journal and other auxiliary files.
        // Failures are only logged, and the caller is not told.
        try {
            SQLiteDatabase.deleteDatabase(new File(path));
        } catch (Exception exception) {
            Log.w("SupportSQLite", "delete failed: ", exception);
        }
    }

    /**
     * Kind 3 only. Does nothing without a drawable or a TintInfo, and passes the view's current
     * state so stateful tints resolve to the matching color.
     */
    public void applyTint() {
        ImageView view = (ImageView) this.primary;
        // The tint goes onto whatever drawable is set at call time. A drawable set later is not
        // tinted by this call.
        Drawable drawable = view.getDrawable();
        if (drawable != null) {
            Rect insets = DrawableUtils.INSETS_NONE;
        }

        if (drawable != null) {
            TintInfo tintInfo = (TintInfo) this.secondary;
            if (tintInfo != null) {
                DrawableTintHelper.tintDrawable(drawable, tintInfo, view.getDrawableState());
            }
        }
    }

    /**
     * True only for a stateful solid color list. A shader makes the result false even when a list
     * is present.
     */
    public boolean hasStatefulTint() {
        boolean hasStatefulTint = false;
        Shader primaryShader = (Shader) this.primary;
        if (primaryShader == null) {
            ColorStateList secondaryTint = (ColorStateList) this.secondary;
            // A list that is not stateful, such as a single-color selector, gives false because
            // one color serves every state.
            if (secondaryTint != null && secondaryTint.isStateful()) {
                hasStatefulTint = true;
            }
        }

        return hasStatefulTint;
    }

    /**
     * Kind 3 only. Reads the image attributes, sets a drawable only if the view has none, then
     * applies the tint list and tint mode when they are set.
     */
    public void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        ImageView view = (ImageView) this.primary;
        Context context = view.getContext();

        // The indices 1, 2 and 3 used below are positions in this styleable array, so they must
        // keep that array's order.
        int[] attrIds = AppCompatStyleables.STYLEABLE_IMAGEVIEW_A;
        // The styled TypedArray is carried in taskHolder.tertiary. It is read throughout the try
        // block and recycled exactly once, in the finally block.
        TaskHolder taskHolder = TaskHolder.obtainStyledAttributes(context, attrs, attrIds, defStyleAttr, 0);

        Context viewContext = view.getContext();
        WeakHashMap viewMap = ViewCompat.viewMap;
        // Receives the same TypedArray that is read below, so it has to run before that array is
        // recycled.
        AppCompatViewHelper.saveAttributeDataForStyleable(view, viewContext, attrIds, attrs, (TypedArray) taskHolder.tertiary, defStyleAttr, 0);

        try {
            Drawable drawable = view.getDrawable();
            TypedArray typedArray = (TypedArray) taskHolder.tertiary;

            // The attribute drawable is loaded only when none was set already. A resource id of -1
            // means the attribute is absent.
            if (drawable == null) {
                int resId = typedArray.getResourceId(1, -1);
                if (resId != -1) {
                    Context context2 = view.getContext();
                    // If no drawable comes back, nothing is set, and the tint steps below still
                    // run on the view.
                    drawable = CompatUtils.getDrawable(context2, resId);
                    if (drawable != null) {
                        view.setImageDrawable(drawable);
                    }
                }
            }

            if (drawable != null) {
                Rect insets = DrawableUtils.INSETS_NONE;
            }

            // Index 2 is the tint list and index 3 the tint mode. Each is applied only when its
            // attribute has a value, so an unset one leaves the view's current setting alone.
            int tintAttr = 2;
            if (typedArray.hasValue(tintAttr)) {
                // The list is resolved through taskHolder rather than straight from the
                // TypedArray, then set on the view as its image tint.
                ColorStateList tintList = taskHolder.getColorStateList(tintAttr);
                ImageViewTintHelper.setImageTintList(view, tintList);
            }

            int tintModeAttr = 3;
            if (typedArray.hasValue(tintModeAttr)) {
                // -1 is passed on when the mode value cannot be read, and the null fallback then
                // decides the result.
                int mode = typedArray.getInt(tintModeAttr, -1);
                PorterDuff.Mode tintMode = DrawableUtils.parseTintMode(mode, null);
                ImageViewTintHelper.setImageTintMode(view, tintMode);
            }
        } finally {
            // Runs in finally so the styled attributes are recycled even if a setter throws.
            taskHolder.recycle2();
        }
    }

    /**
     * Kind 4 callback that has nothing to do before create or open; db is not used.
     */
    public void onConfigure(SupportDatabase db) {
    }

    /**
     * Kind 4. The database counts as new when sqlite_master holds nothing but android_metadata.
     */
    public void onCreate(SupportDatabase db) {
        boolean newDb = false;
        // sqlite_master lists tables, indexes, triggers and views, so a count of 0 means the file
        // has no schema objects of its own.
        String countQuery = "SELECT count(*) FROM sqlite_master WHERE name != 'android_metadata'";
        Cursor cursor = db.rawQuery(countQuery);
        Throwable thrown = null;
        try {
            // An empty cursor leaves newDb false, so the schema check below still runs.
            if (cursor.moveToFirst() && cursor.getInt(0) == 0) {
                newDb = true;
            }
        } catch (Throwable e) {
            // Kept so closeFinally knows the cursor is closing on a failure path before the error
            // is rethrown.
            thrown = e;
            throw e;
        } finally {
            // Runs in finally, so the cursor is closed whether the count succeeded or threw.
            CameraEventListener.closeFinally(cursor, thrown);
        }

        // getClass only forces a null check on the helper. The calls that follow are static or use
        // its target field.
        MultiHandler multiHandler = (MultiHandler) this.secondary;
        multiHandler.getClass();

        // Creates the table and records the expected identity hash in row 42.
        db.execSQL("CREATE TABLE IF NOT EXISTS `HwsRemoteCameraInfo` (`uid` INTEGER NOT NULL, `is_sharing` INTEGER NOT NULL, `feature_list` TEXT, PRIMARY KEY(`uid`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1d5424e27f4b56700dc9b7d27838d58a')");

        // Only a database that already had content is checked, because a fresh one holds exactly
        // the tables just created.
        if (!newDb) {
            // The result carries a valid flag and, on failure, a message that becomes part of the
            // exception text.
            SchemaValidationResult validation = MultiHandler.validateCameraInfoTable(db);
            boolean valid = validation.valid;
            if (!valid) {
                Object reason = validation.message;
                throw new IllegalStateException("Pre-packaged database has an invalid schema: " + ((String) reason));
            }
        }

        // The master table is created and stamped a second time. IF NOT EXISTS and INSERT OR
        // REPLACE on key 42 make the repeat leave a single row 42.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1d5424e27f4b56700dc9b7d27838d58a')");

        // target holds the generated database object. Its autoMigrations list is used here only to
        // write log lines.
        RemoteCameraInfoDataBase_Impl database = (RemoteCameraInfoDataBase_Impl) multiHandler.target;
        List autoMigrations = database.autoMigrations;

        // A null list skips the logging. Each entry is cast to DatabaseCallback, so an element of
        // another type throws ClassCastException.
        if (autoMigrations != null) {
            Iterator iterator = autoMigrations.iterator();
            while (iterator.hasNext()) {
                Object migration = iterator.next();
                DatabaseCallback callback = (DatabaseCallback) migration;
                callback.getClass();

                // One info line is written per entry, and the version is read through db.delegate
                // each time.
                String message = "db version : " + db.delegate.getVersion();
                HwLog.info("[HWRS_CS]RemoteCameraInfoDataBase", message);
            }
        }
    }

    /**
     * Downgrades take the same path as upgrades. migrate tells the direction apart by comparing
     * the two versions.
     */
    public void onDowngrade(SupportDatabase db, int oldVersion, int newVersion) {
        migrate(db, oldVersion, newVersion);
    }

    /**
     * Without a master table, the existing schema is checked and then stamped. With one, the
     * stored hash must equal one of the two accepted values.
     */
    public void onOpen(SupportDatabase db) {
        boolean hasMasterTable = false;
        // A row comes back only if a table named room_master_table exists, so an empty cursor
        // means the database was never stamped.
        String masterTableQuery = "SELECT 1 FROM sqlite_master WHERE type = 'table' AND name='room_master_table'";
        Cursor cursor = db.rawQuery(masterTableQuery);
        Throwable thrown = null;
        try {
            // SELECT 1 never yields 0, so the value check reduces to whether a row exists at all.
            if (cursor.moveToFirst()) {
                int value = cursor.getInt(0);
                if (value != 0) {
                    hasMasterTable = true;
                }
            }
        } catch (Throwable e) {
            thrown = e;
            throw e;
        } finally {
            CameraEventListener.closeFinally(cursor, thrown);
        }

        if (!hasMasterTable) {
            MultiHandler multiHandler = (MultiHandler) this.secondary;
            multiHandler.getClass();

            // Same check as in onCreate. A failure stops the open before any stamp is written, so
            // the file stays unstamped.
            SchemaValidationResult validation = MultiHandler.validateCameraInfoTable(db);
            boolean valid = validation.valid;
            if (!valid) {
                Object reason = validation.message;
                throw new IllegalStateException("Pre-packaged database has an invalid schema: " + ((String) reason));
            }

            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1d5424e27f4b56700dc9b7d27838d58a')");
        } else {
            String identityHash = null;
            // Row 42 is the row that every stamp in this class writes.
            String hashQuery = "SELECT identity_hash FROM room_master_table WHERE id = 42 LIMIT 1";
            SimpleSQLiteQuery query = new SimpleSQLiteQuery(1, hashQuery);
            Cursor hashCursor = db.query(query);
            Throwable thrown2 = null;

            try {
                // No row leaves identityHash null, which matches neither value and throws.
                if (hashCursor.moveToFirst()) {
                    identityHash = hashCursor.getString(0);
                }
            } catch (Throwable e) {
                thrown2 = e;
                throw e;
            } finally {
                CameraEventListener.closeFinally(hashCursor, thrown2);
            }

            // Both the current and the older schema hash are accepted
            boolean matches = Intrinsics.areEqual("1d5424e27f4b56700dc9b7d27838d58a", identityHash);
            if (!matches) {
                // A stored legacy hash is accepted as it is and is not rewritten to the current
                // hash here.
                boolean legacyMatches = Intrinsics.areEqual("4c3ed1b612531986efd001ffdc8a6433", identityHash);
                if (!legacyMatches) {
                    // The message names only the current hash, even though the legacy hash is also
                    // accepted.
                    String message = "Room cannot verify the data integrity. Looks like you've changed schema but forgot to update the version number. You can simply fix this by increasing the version number. Expected identity hash: 1d5424e27f4b56700dc9b7d27838d58a, found: " + identityHash;
                    throw new IllegalStateException(message);
                }
            }
        }

        MultiHandler multiHandler2 = (MultiHandler) this.secondary;
        RemoteCameraInfoDataBase_Impl database = (RemoteCameraInfoDataBase_Impl) multiHandler2.target;
        // The database is attached before the tracker setup below uses it.
        database.database = db;

        // The same target object, seen through its RemoteCameraInfoDataBase type so its
        // invalidation tracker can be reached.
        RemoteCameraInfoDataBase database2 = (RemoteCameraInfoDataBase_Impl) multiHandler2.target;
        database2.getClass();

        InvalidationTracker tracker = database2.invalidationTracker;
        tracker.getClass();

        // The lock makes the initialized check and the setup one step, so two opens at once cannot
        // both create the temp table.
        Object lockObj = tracker.syncLock;
        // Runs once per tracker under its lock. A second open only logs, so the temp table and the
        // compiled statement are not created again.
        synchronized (lockObj) {
            if (tracker.initialized) {
                Log.e("ROOM", "Invalidation tracker is initialized twice :/.");
            } else {
                // Keeps temporary tables in memory. recursive_triggers lets triggers fire from
                // statements that other triggers run.
                db.execSQL("PRAGMA temp_store = MEMORY;");
                db.execSQL("PRAGMA recursive_triggers='ON';");
                // No IF NOT EXISTS here; the initialized flag is what prevents a second create.
                db.execSQL("CREATE TEMP TABLE room_table_modification_log (table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)");
                tracker.syncTriggers(db);

                String preparedQuery = "UPDATE room_table_modification_log SET invalidated = 0 WHERE invalidated = 1";
                // Compiled once and reused on later runs.
                tracker.cleanupStatement = db.compileStatement(preparedQuery);
                // Set only after every setup statement has succeeded.
                tracker.initialized = true;
            }
        }

        RemoteCameraInfoDataBase database3 = (RemoteCameraInfoDataBase_Impl) multiHandler2.target;
        // The entries are logged again on every open, not only on create.
        List autoMigrations = database3.autoMigrations;

        if (autoMigrations != null) {
            Iterator iterator = autoMigrations.iterator();
            while (iterator.hasNext()) {
                Object migration = iterator.next();
                DatabaseCallback callback = (DatabaseCallback) migration;
                callback.getClass();

                String message = "db version : " + db.delegate.getVersion();
                HwLog.info("[HWRS_CS]RemoteCameraInfoDataBase", message);
            }
        }

        // After opening, migrate on this instance has no config to find paths in.
        this.primary = null;
    }

    /**
     * Builds a chain of migrations from oldVersion to newVersion. Without a chain, it either
     * rebuilds the table or throws.
     */
    public void migrate(SupportDatabase db, int oldVersion, int newVersion) {
        String errorMessage;
        // primary holds the DatabaseConfig until onOpen clears it. When it is null, the method
        // goes straight to the rebuild-or-throw decision below, which then throws.
        Object migrationMap = this.primary;
        MultiHandler multiHandler = (MultiHandler) this.secondary;

        if (migrationMap != null) {
            // migrations maps a start version to a TreeMap that maps target versions to
            // migrations.
            ClassDescriptorHolder migrationContainer = ((DatabaseConfig) migrationMap).migrationContainer;
            migrationContainer.getClass();

            Iterable path;
            // Equal versions give an empty path. The trigger cleanup, schema check and stamp still
            // run.
            if (oldVersion == newVersion) {
                path = EmptyList.INSTANCE;
            } else {
                // The direction decides both the loop condition and which targets count as in
                // range.
                boolean upgrade = (newVersion > oldVersion);
                ArrayList foundTasks = new ArrayList();
                int currentVersion = oldVersion;

                // Each step takes the farthest target still within range. Example: upgrading 1→4
                // with 1→2, 1→3 and 3→4 picks 1→3 and then 3→4.
                while (upgrade ? currentVersion < newVersion : currentVersion > newVersion) {
                    TreeMap targetMigrations = (TreeMap) migrationContainer.migrations.get(currentVersion);
                    // With no migrations starting at the current version there is no chain, and
                    // path becomes null.
                    if (targetMigrations == null) {
                        foundTasks = null;
                        break;
                    }

                    // Upgrades scan keys from highest to lowest; downgrades scan from lowest to
                    // highest. In both cases the first key in range is the largest jump.
                    Set targetSet = upgrade ? targetMigrations.descendingKeySet() : targetMigrations.keySet();
                    Iterator migrationIterator = targetSet.iterator();
                    boolean foundNext = false;

                    while (migrationIterator.hasNext()) {
                        Object targetKey = migrationIterator.next();
                        int target = ((Integer) targetKey).intValue();

                        boolean inRange = false;
                        if (upgrade) {
                            // An upgrade target must lie past the current version and not past
                            // newVersion. Example: from 1 toward 4, targets 2 to 4 qualify.
                            if (currentVersion + 1 <= target && target <= newVersion) {
                                inRange = true;
                            }
                        } else {
                            // A downgrade target must lie below the current version and not below
                            // newVersion. Example: from 5 toward 2, targets 2 to 4 qualify.
                            if (newVersion <= target && target < currentVersion) {
                                inRange = true;
                            }
                        }

                        if (inRange) {
                            Object migrationTask = targetMigrations.get(targetKey);
                            // A key present in the map with a null value fails this check.
                            Intrinsics.checkNotNull(migrationTask);
                            foundTasks.add(migrationTask);
                            // Moving currentVersion to the chosen target makes the next pass look
                            // up migrations that start there.
                            currentVersion = target;
                            foundNext = true;
                            break;
                        }
                    }

                    // Migrations exist here, but none lands inside the range, so there is no
                    // chain.
                    if (!foundNext) {
                        foundTasks = null;
                        break;
                    }
                }

                // path is now a list of steps, or null when no chain exists. The empty case was
                // set above.
                path = foundTasks;
            }

            if (path != null) {
                multiHandler.getClass();
                StringArrayList triggerArrayList = new StringArrayList();
                // All names are read before any trigger is dropped, so no statement runs while the
                // cursor is open.
                Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'trigger'");
                Throwable thrown = null;

                try {
                    // moveToNext starts before the first row, so every trigger name is read, and a
                    // schema with no triggers gives an empty list.
                    while (cursor.moveToNext()) {
                        String triggerName = cursor.getString(0);
                        triggerArrayList.add(triggerName);
                    }
                } catch (Throwable e) {
                    thrown = e;
                    throw e;
                } finally {
                    CameraEventListener.closeFinally(cursor, thrown);
                }

                CompatUtils.build(triggerArrayList);
                Iterator triggerIterator = triggerArrayList.iterator();

                while (triggerIterator.hasNext()) {
                    String nextTrigger = (String) triggerIterator.next();
                    Intrinsics.checkNotNullExpressionValue(nextTrigger, "triggerName");
                    // Only triggers with this prefix are dropped; other triggers are kept.
                    boolean isObserverTrigger = StringUtils.startsWith(nextTrigger, "room_fts_content_sync_");
                    if (isObserverTrigger) {
                        String dropTrigger = "DROP TRIGGER IF EXISTS ".concat(nextTrigger);
                        // IF EXISTS means a trigger that is already gone does not make the
                        // statement fail.
                        db.execSQL(dropTrigger);
                    }
                }

                Iterator migrationIterator = path.iterator();
                while (migrationIterator.hasNext()) {
                    Object nextMigration = migrationIterator.next();
                    CameraEffectNames.castMigration(nextMigration);
                    throw null;
                }

                // The schema is checked after the migrations, so a chain that leaves a wrong table
                // throws before the hash is stamped.
                SchemaValidationResult validation = MultiHandler.validateCameraInfoTable(db);
                boolean valid = validation.valid;
                if (!valid) {
                    errorMessage = (String) validation.message;
                    throw new IllegalStateException("Migration didn't properly handle: " + errorMessage);
                }

                // The stamp is written only after validation passes, so a failed migration leaves
                // the previous stamp in place.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1d5424e27f4b56700dc9b7d27838d58a')");
                // Returning here skips the destructive fallback below.
                return;
            }
        }

        // Reached when there is no config or no chain. For equal versions, such as 3 to 3, a
        // config present means the code above has already returned.
        Object config = this.primary;
        // Rebuilding is allowed only when a config exists and says this version pair needs no
        // migration. Otherwise the method throws.
        boolean shouldDestroy = (config != null) && !((DatabaseConfig) config).isMigrationRequired(oldVersion, newVersion);
        if (!shouldDestroy) {
            StringBuilder sb = new StringBuilder();
            sb.append("A migration from ");
            sb.append(oldVersion);
            sb.append(" to ");
            sb.append(newVersion);
            sb.append(" was required but not found. Please provide the necessary Migration path via RoomDatabase.Builder.addMigration(Migration ...) or allow for destructive migrations via one of the RoomDatabase.Builder.fallbackToDestructiveMigration* methods.");
            throw new IllegalStateException(sb.toString());
        }

        multiHandler.getClass();
        // Dropping the table loses every stored row; it is rebuilt empty below.
        db.execSQL("DROP TABLE IF EXISTS `HwsRemoteCameraInfo`");

        // Logs once per autoMigrations entry, as onCreate and onOpen do.
        RemoteCameraInfoDataBase_Impl database = (RemoteCameraInfoDataBase_Impl) multiHandler.target;
        List autoMigrations = database.autoMigrations;

        if (autoMigrations != null) {
            Iterator iterator = autoMigrations.iterator();
            while (iterator.hasNext()) {
                Object migration = iterator.next();
                DatabaseCallback callback = (DatabaseCallback) migration;
                callback.getClass();

                String message = "db version : " + db.delegate.getVersion();
                HwLog.info("[HWRS_CS]RemoteCameraInfoDataBase", message);
            }
        }

        // Recreates the table with the same definition onCreate uses and stamps it, so the rebuilt
        // file passes the hash check in onOpen.
        db.execSQL("CREATE TABLE IF NOT EXISTS `HwsRemoteCameraInfo` (`uid` INTEGER NOT NULL, `is_sharing` INTEGER NOT NULL, `feature_list` TEXT, PRIMARY KEY(`uid`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1d5424e27f4b56700dc9b7d27838d58a')");
    }

    /**
     * primary is the config that migrate reads and onOpen clears. secondary is the helper whose
     * target is the generated database object.
     */
    public CameraResourceHelper(DatabaseConfig databaseConfig, MultiHandler dbHelper) {
        this.kind = 4;
        this.kind = 4;
        this.lensFacing = 1;
        this.primary = databaseConfig;
        this.secondary = dbHelper;
    }

    /**
     * secondary is not assigned here, and applyTint skips tinting while it holds no TintInfo.
     */
    public CameraResourceHelper(ImageView view) {
        this.kind = 3;
        this.lensFacing = 0;
        this.primary = view;
    }
}
