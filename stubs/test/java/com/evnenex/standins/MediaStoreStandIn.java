/*
 * Stand-in for the device's media store: the MediaStore content provider (authority "media") that
 * answers queries on MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, and the audio decoder's knowledge
 * of those files (Robolectric's ShadowMediaPlayer and ShadowMediaExtractor), none of which exists
 * under Robolectric.
 *
 * The rows are computed at every query from a folder of .wav files (sub-folders included), so a
 * test may copy a .wav into the folder, or delete one, and the next query sees it:
 * - _ID: given per file path on first sight (files in path order), stable for the provider's life;
 * - DURATION: milliseconds, from the file's WAV header (data size / byte rate);
 * - TITLE, ARTIST, ALBUM, GENRE, YEAR: from "tags.txt" beside the files (one per folder), lines
 *   "file.wav|Title|Artist|Album|Genre|Year"; '#' starts a comment line. An empty field or a file
 *   that is not listed is untagged, as the media store reports it: title = file name without
 *   ".wav", artist and album "<unknown>", genre and year null;
 * - ALBUM_ID: given per album name on first sight, stable for the provider's life;
 * - DISPLAY_NAME: the file name; DATE_ADDED: the file's time in seconds; DATA: its absolute path;
 *   IS_MUSIC: 1.
 * Selections understood: comparisons (=, !=, <>, <, <=, >, >=, LIKE) of a column with ?, a number
 * or a 'string', joined by AND / OR with brackets, e.g. "is_music != 0 AND (_data LIKE ? OR _data
 * LIKE ?)" or "_id = ?". Sort orders: "column [asc|desc], ..." (text compared ignoring case).
 * content://media/external/audio/media/<id> gives the one row.
 *
 * At every query each file's duration is registered with ShadowMediaPlayer for its path (as given
 * to MediaPlayer.setDataSource(String)), and once per provider its format (sample rate, channels,
 * bit rate) with ShadowMediaExtractor. Robolectric clears registered providers and these shadows
 * after every test, so a test calls install(folder) in its set-up.
 */
package com.evnenex.standins;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaStoreStandIn extends ContentProvider {
    /** The sample folder of the project (sub-folders "drift" and "mixed", each with its tags.txt). */
    public static final File SAMPLES = new File("stubs/test/resources/samples").getAbsoluteFile();
    public static final String TAGS_FILE = "tags.txt";
    public static final String UNKNOWN = "<unknown>";

    private static final String[] ALL_COLUMNS = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.GENRE,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATE_ADDED,
            MediaStore.Audio.Media.YEAR,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.IS_MUSIC
    };
    private static final String MEDIA_PATH = "/audio/media";

    private final File folder;
    private final Map<String, Long> fileIds = new HashMap<>();
    private final Map<String, Long> albumIds = new HashMap<>();
    private final Set<String> extractorPaths = new HashSet<>();

    public MediaStoreStandIn(File folder) {
        this.folder = folder.getAbsoluteFile();
    }

    /**
     * Registers a provider for the authority "media" answering from the .wav files under folder,
     * and registers the files it finds now with the media player and extractor shadows.
     */
    public static void install(File folder) {
        MediaStoreStandIn provider = ContentProviderController.of(new MediaStoreStandIn(folder))
                .create(MediaStore.AUTHORITY).get();
        provider.scan();
    }

    /**
     * Copies the sample folder to dest (created if needed) and gives the copies distinct file
     * times, one day apart from 2023-11-14 22:13:20 UTC (1700000000 s) on: folders in name order,
     * in each folder the files in the order of its tags.txt, then untagged ones by name. So
     * DATE_ADDED is deterministic and its order differs from the title order. Returns dest.
     */
    public static File copySamples(File dest) throws IOException {
        long time = 1700000000000L;
        for (File dir : sortedFiles(SAMPLES)) {
            if (!dir.isDirectory()) {
                continue;
            }
            File destDir = new File(dest, dir.getName());
            destDir.mkdirs();
            Files.copy(new File(dir, TAGS_FILE).toPath(), new File(destDir, TAGS_FILE).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            List<String> names = new ArrayList<>(readTags(dir).keySet());
            for (File file : sortedFiles(dir)) {
                if (isWav(file) && !names.contains(file.getName())) {
                    names.add(file.getName());
                }
            }
            for (String name : names) {
                File copy = new File(destDir, name);
                Files.copy(new File(dir, name).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                copy.setLastModified(time);
                time += 86400000L;
            }
        }
        return dest;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String path = uri.getPath();
        Long idFromUri = null;
        if (path.endsWith(MEDIA_PATH)) {
            // the list of all tracks
        } else if (path.substring(0, path.lastIndexOf('/')).endsWith(MEDIA_PATH)) {
            idFromUri = Long.parseLong(uri.getLastPathSegment());
        } else {
            return null;
        }
        String[] columns = projection == null ? ALL_COLUMNS : projection;
        for (String column : columns) {
            if (!Arrays.asList(ALL_COLUMNS).contains(column)) {
                throw new IllegalArgumentException("no such column: " + column);
            }
        }

        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : scan()) {
            if (idFromUri != null && !idFromUri.equals(row.get(MediaStore.Audio.Media._ID))) {
                continue;
            }
            if (selection == null || selection.trim().isEmpty()
                    || new Selection(selection, selectionArgs, row).matches()) {
                rows.add(row);
            }
        }
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            Collections.sort(rows, comparator(sortOrder));
        }

        MatrixCursor cursor = new MatrixCursor(columns, rows.size());
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "audio/x-wav";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the media store stand-in is read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the media store stand-in is read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the media store stand-in is read-only");
    }

    /** One row per .wav file under the folder, in path order; registers each with the shadows. */
    private synchronized List<Map<String, Object>> scan() {
        List<File> wavs = new ArrayList<>();
        collectWavs(folder, wavs);
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<File, Map<String, String[]>> tagsByDir = new HashMap<>();
        for (File wav : wavs) {
            File dir = wav.getParentFile();
            if (!tagsByDir.containsKey(dir)) {
                tagsByDir.put(dir, readTags(dir));
            }
            String[] tags = tagsByDir.get(dir).get(wav.getName());
            WavInfo info = WavInfo.read(wav);
            String absolutePath = wav.getAbsolutePath();

            String title = tag(tags, 1);
            if (title == null) {
                title = wav.getName().substring(0, wav.getName().length() - 4);
            }
            String artist = tag(tags, 2) == null ? UNKNOWN : tag(tags, 2);
            String album = tag(tags, 3) == null ? UNKNOWN : tag(tags, 3);
            String year = tag(tags, 5);
            if (!fileIds.containsKey(absolutePath)) {
                fileIds.put(absolutePath, (long) fileIds.size() + 1);
            }
            if (!albumIds.containsKey(album)) {
                albumIds.put(album, (long) albumIds.size() + 1);
            }

            Map<String, Object> row = new HashMap<>();
            row.put(MediaStore.Audio.Media._ID, fileIds.get(absolutePath));
            row.put(MediaStore.Audio.Media.TITLE, title);
            row.put(MediaStore.Audio.Media.DISPLAY_NAME, wav.getName());
            row.put(MediaStore.Audio.Media.ARTIST, artist);
            row.put(MediaStore.Audio.Media.ALBUM_ID, albumIds.get(album));
            row.put(MediaStore.Audio.Media.ALBUM, album);
            row.put(MediaStore.Audio.Media.GENRE, tag(tags, 4));
            row.put(MediaStore.Audio.Media.DURATION, info.durationMs);
            row.put(MediaStore.Audio.Media.DATE_ADDED, wav.lastModified() / 1000);
            row.put(MediaStore.Audio.Media.YEAR, year == null ? null : Long.parseLong(year));
            row.put(MediaStore.Audio.Media.DATA, absolutePath);
            row.put(MediaStore.Audio.Media.IS_MUSIC, 1L);
            rows.add(row);

            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(absolutePath),
                    new ShadowMediaPlayer.MediaInfo((int) info.durationMs, 0));
            if (extractorPaths.add(absolutePath)) {
                MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW,
                        info.sampleRate, info.channels);
                format.setInteger(MediaFormat.KEY_BIT_RATE, info.byteRate * 8);
                format.setLong(MediaFormat.KEY_DURATION, info.durationMs * 1000);
                ShadowMediaExtractor.addTrack(DataSource.toDataSource(absolutePath), format, new byte[0]);
            }
        }
        return rows;
    }

    private static String tag(String[] tags, int index) {
        if (tags == null || tags.length <= index || tags[index].trim().isEmpty()) {
            return null;
        }
        return tags[index].trim();
    }

    private static void collectWavs(File dir, List<File> into) {
        for (File file : sortedFiles(dir)) {
            if (file.isDirectory()) {
                collectWavs(file, into);
            } else if (isWav(file)) {
                into.add(file);
            }
        }
    }

    private static boolean isWav(File file) {
        return file.isFile() && file.getName().toLowerCase(Locale.ROOT).endsWith(".wav");
    }

    private static List<File> sortedFiles(File dir) {
        File[] files = dir.listFiles();
        List<File> list = files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
        Collections.sort(list);
        return list;
    }

    /** The tag lines of dir/tags.txt by file name, in file order; empty without a tag list. */
    private static Map<String, String[]> readTags(File dir) {
        Map<String, String[]> tags = new LinkedHashMap<>();
        File tagsFile = new File(dir, TAGS_FILE);
        if (!tagsFile.isFile()) {
            return tags;
        }
        try {
            for (String line : Files.readAllLines(tagsFile.toPath(), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                    continue;
                }
                String[] fields = line.split("\\|", -1);
                tags.put(fields[0].trim(), fields);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + tagsFile, e);
        }
        return tags;
    }

    private static Comparator<Map<String, Object>> comparator(String sortOrder) {
        Comparator<Map<String, Object>> result = null;
        for (String term : sortOrder.trim().split("\\s*,\\s*")) {
            String[] parts = term.trim().split("\\s+");
            final String column = parts[0];
            if (!Arrays.asList(ALL_COLUMNS).contains(column)) {
                throw new IllegalArgumentException("no such column: " + column);
            }
            final boolean descending = parts.length > 1 && parts[1].equalsIgnoreCase("desc");
            Comparator<Map<String, Object>> byColumn = new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    int c = compareValues(a.get(column), b.get(column));
                    return descending ? -c : c;
                }
            };
            result = result == null ? byColumn : result.thenComparing(byColumn);
        }
        return result;
    }

    /** SQL-like order: null first, numbers by value, text ignoring case. */
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return String.CASE_INSENSITIVE_ORDER.compare(a.toString(), b.toString());
    }

    /** Sample rate, channels, byte rate and duration read from a PCM WAV file's header. */
    private static final class WavInfo {
        int sampleRate;
        int channels;
        int byteRate;
        long durationMs;

        static WavInfo read(File file) {
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                byte[] id = new byte[4];
                in.readFully(id);
                if (!"RIFF".equals(new String(id, StandardCharsets.US_ASCII))) {
                    throw new IOException("not a RIFF file");
                }
                in.skipBytes(8); // RIFF size and "WAVE"
                WavInfo info = new WavInfo();
                long dataSize = -1;
                while (dataSize < 0) {
                    in.readFully(id);
                    long size = Integer.toUnsignedLong(Integer.reverseBytes(in.readInt()));
                    String chunk = new String(id, StandardCharsets.US_ASCII);
                    if (chunk.equals("fmt ")) {
                        in.skipBytes(2); // audio format
                        info.channels = Short.reverseBytes(in.readShort());
                        info.sampleRate = Integer.reverseBytes(in.readInt());
                        info.byteRate = Integer.reverseBytes(in.readInt());
                        in.skipBytes((int) size - 12 + (int) (size & 1));
                    } else if (chunk.equals("data")) {
                        dataSize = size;
                    } else {
                        in.skipBytes((int) (size + (size & 1)));
                    }
                }
                info.durationMs = dataSize * 1000 / info.byteRate;
                return info;
            } catch (IOException e) {
                throw new IllegalStateException("cannot read the WAV header of " + file, e);
            }
        }
    }

    /** Evaluates a selection against one row; '?' takes the next selection argument. */
    private static final class Selection {
        private static final Pattern TOKEN = Pattern.compile(
                "\\s*(\\(|\\)|!=|<>|<=|>=|==|=|<|>|\\?|'(?:[^']|'')*'|-?\\d+|[A-Za-z_][A-Za-z0-9_]*)");

        private final List<String> tokens = new ArrayList<>();
        private final String[] args;
        private final Map<String, Object> row;
        private int pos;
        private int argPos;

        Selection(String selection, String[] args, Map<String, Object> row) {
            Matcher m = TOKEN.matcher(selection);
            int end = 0;
            while (m.find() && m.start() == end) {
                tokens.add(m.group(1));
                end = m.end();
            }
            if (!selection.substring(end).trim().isEmpty()) {
                throw new IllegalArgumentException("selection not understood: " + selection);
            }
            this.args = args;
            this.row = row;
        }

        boolean matches() {
            boolean result = or();
            if (pos != tokens.size()) {
                throw new IllegalArgumentException("selection not understood near: " + tokens.get(pos));
            }
            return result;
        }

        private boolean or() {
            boolean result = and();
            while (pos < tokens.size() && tokens.get(pos).equalsIgnoreCase("OR")) {
                pos++;
                boolean next = and();
                result = result || next;
            }
            return result;
        }

        private boolean and() {
            boolean result = primary();
            while (pos < tokens.size() && tokens.get(pos).equalsIgnoreCase("AND")) {
                pos++;
                boolean next = primary();
                result = result && next;
            }
            return result;
        }

        private boolean primary() {
            if (tokens.get(pos).equals("(")) {
                pos++;
                boolean result = or();
                expect(")");
                return result;
            }
            Object left = operand();
            String op = tokens.get(pos++).toUpperCase(Locale.ROOT);
            Object right = operand();
            if (left == null || right == null) {
                return false; // SQL: a comparison with NULL is not true
            }
            if (op.equals("LIKE")) {
                return like(left.toString(), right.toString());
            }
            int c = compareOperands(left, right);
            switch (op) {
                case "=":
                case "==":
                    return c == 0;
                case "!=":
                case "<>":
                    return c != 0;
                case "<":
                    return c < 0;
                case "<=":
                    return c <= 0;
                case ">":
                    return c > 0;
                case ">=":
                    return c >= 0;
                default:
                    throw new IllegalArgumentException("operator not understood: " + op);
            }
        }

        private Object operand() {
            String token = tokens.get(pos++);
            if (token.equals("?")) {
                return args[argPos++];
            }
            if (token.startsWith("'")) {
                return token.substring(1, token.length() - 1).replace("''", "'");
            }
            if (Character.isDigit(token.charAt(0)) || token.charAt(0) == '-') {
                return Long.parseLong(token);
            }
            if (!Arrays.asList(ALL_COLUMNS).contains(token)) {
                throw new IllegalArgumentException("no such column: " + token);
            }
            return row.get(token);
        }

        private void expect(String token) {
            if (pos >= tokens.size() || !tokens.get(pos).equals(token)) {
                throw new IllegalArgumentException("expected " + token);
            }
            pos++;
        }

        /** Numbers compare by value (a numeric text against a number too), text exactly. */
        private static int compareOperands(Object a, Object b) {
            Long x = asLong(a);
            Long y = asLong(b);
            if (x != null && y != null && (a instanceof Number || b instanceof Number)) {
                return Long.compare(x, y);
            }
            return a.toString().compareTo(b.toString());
        }

        private static Long asLong(Object value) {
            if (value instanceof Number) {
                return ((Number) value).longValue();
            }
            try {
                return Long.parseLong(value.toString().trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }

        /** SQL LIKE: % any run, _ one character, ASCII letters ignoring case. */
        private static boolean like(String value, String pattern) {
            StringBuilder regex = new StringBuilder();
            for (char ch : pattern.toCharArray()) {
                if (ch == '%') {
                    regex.append(".*");
                } else if (ch == '_') {
                    regex.append('.');
                } else {
                    regex.append(Pattern.quote(String.valueOf(ch)));
                }
            }
            return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL)
                    .matcher(value).matches();
        }
    }
}
