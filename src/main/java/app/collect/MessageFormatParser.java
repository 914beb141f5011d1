/*
 * Parses a choice pattern into an immutable map from each choice's text to the ChoiceDelimiter
 * that closed it. parseChoices walks the pattern segment by segment. Each step calls the recursive
 * parseChoiceSegment, which keeps a stack of the enclosing segments' text and appends finished
 * entries to a shared ParseState. The entry count then picks the result: the shared empty map, a
 * SingletonMap, a bucketed HashTableMap, or a HashMap-backed RegularMap when one bucket chain
 * grows too long. Duplicate keys throw during the build.
 */
package app.collect;

import app.text.ListJoiner;

import app.parse.ParseState;

import app.maps.CollisionEntry;
import app.maps.HashTableMap;
import app.maps.ImmutableArrays;
import app.maps.ImmutableEntry;
import app.maps.ParsedMap;
import app.maps.RegularMap;
import app.maps.SingletonMap;

import app.collections.Preconditions2;

import app.util2.MiscUtils;
import app.util2.ViewUtils;

import app.math.GrowthMath;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import app.fragments.FragmentUtils;

public abstract class MessageFormatParser {
    /**
     * Joiner over an empty string that parseChoiceSegment uses to concatenate the stacked segments
     * into one choice value.
     */
    public static final ListJoiner emptyPart = new ListJoiner("", 1);

    /**
     * Reads one segment from i and returns how many characters it and any nested child segments
     * consumed. A segment ends at the first '&', '?', '!', ':' or ',', or at the end. For "ab?cd!"
     * the first call consumes "ab?" and returns 3. The second consumes "cd!" and returns 3,
     * because no characters are left for children, so the pattern yields two entries.
     */
    public static int parseChoiceSegment(LinkedList<StringBuilder> values, String pattern, int i, ParseState choices) {
        char c2 = 0;
        int length = pattern.length();
        int i2 = i;
        while (true) {
            if (i2 < length) {
                char cCharAt = pattern.charAt(i2);
                c2 = cCharAt;
                if (cCharAt == '&' || cCharAt == '?' || cCharAt == '!' || cCharAt == ':' || cCharAt == ',') {
                    break;
                }
                i2++;
            } else {
                break;
            }
        }
        // Segments are kept reversed; joining the stack gives the full value
        values.add(0, new StringBuilder(pattern.subSequence(i, i2)).reverse());
        if (c2 == '!' || c2 == '?' || c2 == ':' || c2 == ',') {
            Iterator<StringBuilder> iterator = values.iterator();
            StringBuilder builder = new StringBuilder();
            emptyPart.appendTo(builder, iterator);
            String choiceValue = builder.toString();
            // Empty joined text adds no entry. Otherwise the first ChoiceDelimiter whose primary
            // or secondary character equals the terminator is recorded; if none matches,
            // IllegalArgumentException is thrown.
            if (choiceValue.length() > 0) {
                ChoiceDelimiter[] delimiters = ChoiceDelimiter.values();
                int length2 = delimiters.length;
                int i3 = 0;
                while (true) {
                    if (i3 >= length2) {
                        throw new IllegalArgumentException("No enum corresponding to given code: " + c2);
                    }
                    ChoiceDelimiter delimiter = delimiters[i3];
                    if (delimiter.primary == c2 || delimiter.secondary == c2) {
                        // The shared array grows through GrowthMath only when the next slot would
                        // not fit, so count always indexes the next free slot.
                        int needed = choices.count + 1;
                        Map.Entry[] current = (Map.Entry[]) choices.entries;
                        if (needed > current.length) {
                            choices.entries = Arrays.copyOf(current, GrowthMath.newCapacity(current.length, needed));
                        }
                        AbstractMap.SimpleImmutableEntry entry = new AbstractMap.SimpleImmutableEntry<>(choiceValue, delimiter);
                        ((Map.Entry[]) choices.entries)[choices.count++] = entry;
                        break;
                    }
                    i3++;
                }
            }
        }
        // Skips past the terminator. '?' and ',' close the segment, so only the other endings go
        // on to read following segments as children until one of them ends at '?' or ','.
        int iParseChoiceSegment = i2 + 1;
        if (c2 != '?' && c2 != ',') {
            while (iParseChoiceSegment < length) {
                iParseChoiceSegment += parseChoiceSegment(values, pattern, iParseChoiceSegment, choices);
                if (pattern.charAt(iParseChoiceSegment) == '?' || pattern.charAt(iParseChoiceSegment) == ',') {
                    iParseChoiceSegment++;
                    break;
                }
            }
        }
        // Pops this segment so the caller's stack again holds only its ancestors' text.
        values.remove(0);
        return iParseChoiceSegment - i;
    }

    public static ParsedMap parseChoices(String pattern) {
        ParseState parseState = new ParseState();
        parseState.entries = new Map.Entry[4];
        parseState.count = 0;
        int length = pattern.length();
        int i = 0;
        while (i < length) {
            i += parseChoiceSegment(new LinkedList<>(), pattern, i, parseState);
        }
        int i2 = parseState.count;
        if (i2 == 0) {
            return HashTableMap.EMPTY;
        }
        if (i2 != 1) {
            Map.Entry[] entries = (Map.Entry[]) parseState.entries;
            HashTableMap empty = HashTableMap.EMPTY;
            Preconditions2.checkPositionIndex(i2, entries.length);
            if (i2 == 0) {
                return empty;
            }
            Map.Entry[] table;
            // When the array is exactly full it is reused as the result table; slot j is read
            // before it is overwritten, so no entry is lost.
            if (i2 == entries.length) {
                table = entries;
            } else {
                table = new ImmutableEntry[i2];
            }
            // Bucket count: a power of two with a load factor of at most 1.2
            int max = Math.max(i2, 2);
            int tableSize = Integer.highestOneBit(max);
            // For 5 entries highestOneBit gives 4 and 1.2*4 truncates to 4, so 5 > 4 doubles the
            // table to 8 buckets; for 4 entries it stays at 4. A doubling that overflows int is
            // capped at 2^30.
            if (max > (int) (1.2 * tableSize)) {
                int doubled = tableSize << 1;
                tableSize = doubled <= 0 ? 1073741824 : doubled;
            }
            ImmutableEntry[] buckets = new ImmutableEntry[tableSize];
            int mask = tableSize - 1;
            for (int j = 0; j < i2; j++) {
                Map.Entry entry = entries[j];
                Object key = entry.getKey();
                Object value = entry.getValue();
                MiscUtils.checkEntryNotNull(key, value);
                int bucket = ViewUtils.smearHash(key.hashCode()) & mask;
                ImmutableEntry head = buckets[bucket];
                ImmutableEntry newEntry;
                if (head == null) {
                    // A lone plain ImmutableEntry is reused as it is, and any other entry type is
                    // rebuilt. An occupied bucket gets a new CollisionEntry linked to the old
                    // head.
                    if (entry instanceof ImmutableEntry && !(entry instanceof CollisionEntry)) {
                        newEntry = (ImmutableEntry) entry;
                    } else {
                        newEntry = new ImmutableEntry(key, value);
                    }
                } else {
                    newEntry = new CollisionEntry(key, value, head);
                }
                // The bucket is updated before the scan, but the scan starts from the old head, so
                // the new entry is never compared with itself; an equal key there throws the
                // conflict exception.
                buckets[bucket] = newEntry;
                table[j] = newEntry;
                int chainLength = 0;
                for (; head != null; head = head.next()) {
                    if (key.equals(head.key)) {
                        throw ParsedMap.conflictException(newEntry, head);
                    }
                    chainLength++;
                }
                // Too many collisions in one bucket: fall back to a HashMap
                if (chainLength > 8) {
                    // Rebuilds from the original entries array, turning each slot into a plain
                    // ImmutableEntry; putIfAbsent catches any duplicate key the bucket scans had
                    // not yet reached.
                    HashMap map = new HashMap<>(FragmentUtils.capacity(i2));
                    for (int k = 0; k < i2; k++) {
                        Map.Entry entry1 = entries[k];
                        Object key1 = entry1.getKey();
                        Object value1 = entry1.getValue();
                        ImmutableEntry copy;
                        if (entry1 instanceof ImmutableEntry && !(entry1 instanceof CollisionEntry)) {
                            copy = (ImmutableEntry) entry1;
                        } else {
                            copy = new ImmutableEntry(key1, value1);
                        }
                        entries[k] = copy;
                        Object value2 = copy.getValue();
                        Object previous = map.putIfAbsent(copy.key, value2);
                        if (previous != null) {
                            throw ParsedMap.conflictException(entries[k], entries[k].getKey() + "=" + previous);
                        }
                    }
                    return new RegularMap(map, ImmutableArrays.asList(i2, entries));
                }
            }
            return new HashTableMap(table, buckets, mask);
        }
        Object key = ((Map.Entry[]) parseState.entries)[0].getKey();
        Object value = ((Map.Entry[]) parseState.entries)[0].getValue();
        return new SingletonMap(key, value);
    }
}
