package sybeto.huozhu.plugin_orderlist.model;

/**
 * A star or a tag on the evaluation screen. Tags carry the id that is sent when submitting.
 */
public class EvaluateAssessModel {
    private String name;
    private String id;
    private boolean checked;

    public EvaluateAssessModel(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }

    public EvaluateAssessModel(String name, String id, boolean checked) {
        this.name = name;
        this.id = id;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
