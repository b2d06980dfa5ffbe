package com.cydadex.Models;

public class UploadDocumentData {

    private String documentId;
    private String documentName;
    private String documentPath;
    private boolean uploaded;

    public UploadDocumentData(String documentId, String documentName, String documentPath, boolean uploaded) {
        this.documentId = documentId;
        this.documentName = documentName;
        this.documentPath = documentPath;
        this.uploaded = uploaded;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getDocumentName() {
        return documentName;
    }

    public String getDocumentPath() {
        return documentPath;
    }

    public boolean isUploaded() {
        return uploaded;
    }
}
