' Runs a script in InDesign.
' Arguments: ProgID, script path, then the script's arguments.
On Error Resume Next
Set args = WScript.Arguments
ReDim params(args.Count - 3)
For i = 2 To args.Count - 1
    params(i - 2) = args(i)
Next
Set app = CreateObject(args(0))
If Err.Number = 0 Then Set script = CreateObject("Scripting.FileSystemObject").GetFile(args(1))
' 1246973031 = ScriptLanguage.JAVASCRIPT
If Err.Number = 0 Then app.DoScript script, 1246973031, params
If Err.Number <> 0 Then
    WScript.StdErr.WriteLine Err.Description
    WScript.Quit 1
End If
