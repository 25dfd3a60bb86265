/*
 * Copies a collection's elements into an array by walking its iterator rather than trusting its
 * size, so an iterator that yields more or fewer elements than size reports still gives a
 * correctly sized result. Both functions share one loop: fill the array, grow it by about half
 * when it is full and more elements remain, and trim or end the array when the iterator stops
 * early.
 */
package app.collections

object CollectionArrays {
    @JvmField
    val EMPTY_ARRAY: Array<Any?> = arrayOfNulls<Any>(0)

    @JvmStatic
    public fun toObjectArray(collection: Collection<*>): Array<Any?> {
        val size: Int = collection.size
        if (size == 0) return EMPTY_ARRAY
        val it = collection.iterator()
        if (!it.hasNext()) return EMPTY_ARRAY
        var result = arrayOfNulls<Any>(size)
        var i = 0
        while (true) {
            result[i++] = it.next()
            if (i >= result.size) {
                if (!it.hasNext())
                    return result
                // Infix ushr binds more loosely than arithmetic, so this is (i * 3 + 1) shifted
                // right by one bit; for i = 4 it gives 6.
                var newSize = i * 3 + 1 ushr 1
                if (newSize <= i) {
                    // overflow
                    if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                    newSize = Int.MAX_VALUE - 2
                }
                result = result.copyOf(newSize)
            } else if (!it.hasNext()) {
                // The iterator ended early, so the oversized buffer is trimmed to the i elements
                // written.
                return result.copyOf(i)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    public fun toArrayInto(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
        val size: Int = collection.size
        // For an empty collection, the caller's array is returned with slot 0 set to null, which
        // marks where the contents end.
        if (size == 0) return array.apply { if (array.isNotEmpty()) array[0] = null }
        val it = collection.iterator()
        if (!it.hasNext()) return array.apply { if (array.isNotEmpty()) array[0] = null }
        // a larger array keeps the component type of the given one
        var result: Array<Any?> = (if (array.size >= size) array
            else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size)) as Array<Any?>
        var i = 0
        while (true) {
            result[i++] = it.next()
            if (i >= result.size) {
                if (!it.hasNext())
                    return result
                var newSize = i * 3 + 1 ushr 1
                if (newSize <= i) {
                    // overflow
                    if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                    newSize = Int.MAX_VALUE - 2
                }
                result = result.copyOf(newSize)
            } else if (!it.hasNext()) {
                // In this branch i is less than the array size, so the slot after the last element
                // exists and is set to null to mark the end.
                if (result === array) {
                    array[i] = null
                    return array
                } else {
                    return result.copyOf(i)
                }
            }
        }
    }
}
