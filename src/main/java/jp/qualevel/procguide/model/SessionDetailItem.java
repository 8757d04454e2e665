package jp.qualevel.procguide.model;

import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;

/**
 * One row of a subject list: a session header with its place (swichFlg true), or a subject row
 * whose subject sits in subjectItem.
 */
public final class SessionDetailItem {

    private Session _session;
    private Place _place;
    private SubjectListItem _subjectItem;
    private boolean _swichFlg;

    public Session getSession() {
        return _session;
    }

    public void setSession(Session session) {
        _session = session;
    }

    public Place getPlace() {
        return _place;
    }

    public void setPlace(Place place) {
        _place = place;
    }

    /**
     * The DAOs hand over a bare subject; it is kept in a new SubjectListItem without marks, where
     * the list adapter reads it.
     */
    public void setSubject(Subject subject) {
        _subjectItem = new SubjectListItem();
        _subjectItem.setSeminarDetail(subject);
    }

    public SubjectListItem getSubjectItem() {
        return _subjectItem;
    }

    public void setSubjectItem(SubjectListItem subjectItem) {
        _subjectItem = subjectItem;
    }

    public boolean isSwichFlg() {
        return _swichFlg;
    }

    public void setSwichFlg(boolean swichFlg) {
        _swichFlg = swichFlg;
    }
}
