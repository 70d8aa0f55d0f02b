package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

import collection.ArrayMap;

// Helper class for parcelable operations
public final class ParcelHelper {

    public final Parcel parcel;
    public final int versionNumber;
    public final int maxVersion;
    public final int startPosition;
    public final String prefix;
    public final SparseIntArray sparseIntArray;
    /**
     * Always -1, as the constructor sets it.
     */
    public final int nextIndex;

    // Cache for write method lookups
    public final ArrayMap writeMethodCache;
    
    // Cache for parcelizer class lookups
    public final ArrayMap parcelizerClassCache;

    public final ArrayMap fieldCache;

    /**
     * The three caches are stored as given, not copied, so helpers built with the same maps share
     * lookups.
     */
    public ParcelHelper(Parcel parcel, int versionNumber, int maxVersion, String prefix, 
                   ArrayMap fieldCache, ArrayMap writeMethodCache, 
                   ArrayMap parcelizerClassCache) {
        this.fieldCache = fieldCache;
        this.writeMethodCache = writeMethodCache;
        this.parcelizerClassCache=parcelizerClassCache;
        this.sparseIntArray = new SparseIntArray();
        this.nextIndex = -1;
        this.parcel = parcel;
        this.versionNumber = versionNumber;
        this.maxVersion = maxVersion;
        // startPosition is taken from versionNumber, not from the parcel's position.
        this.startPosition = this.versionNumber;
        this.prefix = prefix;
    }

    /**
     * Returns the parcelizer class for a given class being parcelized.
     * Results are cached by class name.
     * 
     * @param clazz the class to get parcelizer for
     * @return the parcelizer class
     * @throws ClassNotFoundException if the parcelizer class cannot be found
     */
    public final Class getParcelizerClass(Class clazz) throws ClassNotFoundException {
        // Check cache first
        Class cachedClass = (Class) parcelizerClassCache.getOrDefault(clazz.getName(), null);
        if (cachedClass != null) {
            return cachedClass;
        }
        
        // Not in cache, do the expensive lookup
        String packageName = clazz.getPackage().getName();
        String className = clazz.getSimpleName();
        String parcelizerName = packageName + "." + className + "Parcelizer";
        
        // Loads without initializing the class, through the parcelized class's loader; on
        // ClassNotFoundException nothing is cached.
        Class parcelizerClass = Class.forName(parcelizerName, false, clazz.getClassLoader());
        
        // Store in cache for future use
        parcelizerClassCache.put(clazz.getName(), parcelizerClass);
        
        return parcelizerClass;
    }
    
    /**
     * Returns the cached write method for a parcelizer class.
     * 
     * @param clazz the class being parcelized
     * @return the write method
     */
    public final Method getWriteMethod(Class clazz) throws ClassNotFoundException, NoSuchMethodException {
        // Check cache first, keyed by class name
        Method cachedMethod = (Method) writeMethodCache.getOrDefault(clazz.getName(), null);
        if (cachedMethod != null) {
            return cachedMethod;
        }
        
        // Not in cache, find the parcelizer class and method
        Class parcelizerClass = getParcelizerClass(clazz);
        System.currentTimeMillis();
        // Needs a declared write method taking exactly (clazz, ParcelHelper); otherwise
        // NoSuchMethodException is thrown and nothing is cached.
        Method method = parcelizerClass.getDeclaredMethod("write", clazz, ParcelHelper.class);
        
        // Store in cache for future use
        writeMethodCache.put(clazz.getName(), method);
        
        return method;
    }
}
