package com.evnenex.models;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One node of the folder tree built from the music files: a folder with its child nodes, or a
 * track file with the MediaStore values it was read from.
 */
public class File {
    private String name;
    private String path;
    private String size;
    private boolean isDir;
    private ArrayList<File> files = new ArrayList<>();
    private int filesCount;
    private HashMap<String, String> rawData;
    private boolean selectedForScan;

    public File() {
    }

    public File(String name, String path, String size, boolean isDir) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.isDir = isDir;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Shown under the name: "N items" for a folder, the file size for a track.
     */
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public boolean getIsDir() {
        return isDir;
    }

    public void setIsDir(boolean isDir) {
        this.isDir = isDir;
    }

    public ArrayList<File> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<File> files) {
        this.files = files;
    }

    public int getFilesCount() {
        return filesCount;
    }

    public void setFilesCount(int filesCount) {
        this.filesCount = filesCount;
    }

    public HashMap<String, String> getRawData() {
        return rawData;
    }

    public void setRawData(HashMap<String, String> rawData) {
        this.rawData = rawData;
    }

    public boolean isSelectedForScan() {
        return selectedForScan;
    }

    public void setSelectedForScan(boolean selectedForScan) {
        this.selectedForScan = selectedForScan;
    }
}
