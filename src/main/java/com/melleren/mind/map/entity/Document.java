/*
 * LitePal entity for a stored mind map document holding a title, a time label, a main theme, a
 * flag and its list of top-level DocumentItem rows. addDefaultDocuments writes one sample
 * document: three secondary items, the first with three child items linked to it by
 * documentItemId.
 */
package com.melleren.mind.map.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.litepal.crud.LitePalSupport;

public class Document extends LitePalSupport implements Serializable {

    private long id;

    private String title;

    private String time;

    private String mainTheme;

    private int flag;

    private ArrayList<DocumentItem> documentItems = new ArrayList<>();

    /**
     * Example: the items are saved as sub-theme 1 to 3. Sub-theme 1 gets children 1_1, 1_2 and
     * 1_3, each holding sub-theme 1's id. The document is saved last, with all three top-level
     * items in its list.
     */
    public static void addDefaultDocuments() {
        Document document = new Document();
        document.setTitle("示例");
        document.setTime("1月1日 00:00");
        document.setMainTheme("主题内容");
        document.setFlag(0);
        for (int i = 1; i < 4; i++) {
            DocumentItem documentItem1 = new DocumentItem();
            documentItem1.setSecondaryTheme("副主题内容" + i);
            // The parent must be saved first, because its generated id is only there after save
            // and the children store it.
            documentItem1.save();
            if (i == 1) {
                for (int j = 1; j < 4; j++) {
                    DocumentItem documentItem2 = new DocumentItem();
                    documentItem2.setSecondaryTheme("内容" + i + "_" + j);
                    documentItem2.setDocumentItemId(documentItem1.getId());
                    documentItem2.save();
                }
            }
            // Only top-level items go into the document's list; children are found later through
            // documentItemId.
            document.documentItems.add(documentItem1);
        }
        document.save();
    }

    public ArrayList<DocumentItem> getDocumentItems() {
        return documentItems;
    }

    public int getFlag() {
        return flag;
    }

    public long getId() {
        return id;
    }

    public String getMainTheme() {
        return mainTheme;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public void setDocumentItems(ArrayList<DocumentItem> documentItems) {
        this.documentItems = documentItems;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMainTheme(String mainTheme) {
        this.mainTheme = mainTheme;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // documentItems is printed as a count, not as its contents, and the list must not be null
        // here.
        return "Document{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", time='" + time + '\'' +
                ", mainTheme='" + mainTheme + '\'' +
                ", flag=" + flag +
                ", documentItems=" + documentItems.size() +
                '}';
    }
}
