/* Adds the request token to the page's forms; SECUIDServlet fills in the placeholders. */
(function () {
    var strName = "<UID_NAME>";
    var strValue = "<UID_VALUE>";
    var strFormId = "<UID_OPTION>";
    var strCallBack = "<UID_CALLBACK>";
    for (var i = 0; i < document.forms.length; i++) {
        var form = document.forms[i];
        if (strFormId !== "" && form.id !== strFormId) {
            continue;
        }
        var input = document.createElement("input");
        input.type = "hidden";
        input.name = strName;
        input.value = strValue;
        form.appendChild(input);
    }
    if (strCallBack !== "") {
        window[strCallBack](strName, strValue);
    }
})();
