// A tap on a place marker: SessionBoothRefineActivity registers JavascriptObj.
function onMarkerClick(id) {
    JavascriptObj.onMarkerTap(id);
}
