// The script both article pages load (post.light.html, post.dark.html). The page fills itself from
// app.getContent() and then calls app.onWebReady(); the other functions are the ones the app calls
// with javascript: URLs.
function setFontFace(face) { document.body.style.fontFamily = face; }
function setTextColor(color) { document.body.style.color = color; }
function setTextSize(size) { document.body.style.fontSize = size; }
function setCssById(id, name, value) {
    var e = document.getElementById(id);
    if (e) { e.style[name] = value; }
}
// An image the app has stored: its element shows the stored file.
function setImage(tag) {
    var img = document.getElementById(tag);
    if (img && img.getAttribute('data-cache')) { img.src = 'file://' + img.getAttribute('data-cache'); }
}
function onImageClicked(img) { app.onImageClicked(img.getAttribute('data-src')); }
window.onload = function () {
    document.getElementById('page').innerHTML = app.getContent();
    app.onWebReady();
};
