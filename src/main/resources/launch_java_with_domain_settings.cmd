@echo off
rem Runs java in the environment of a domain.
rem Usage: launch_java_with_domain_settings.cmd <domain home> <java arguments...>
rem The domain's bin\setDomainEnv.cmd sets JAVA_HOME and JAVA_OPTIONS; java comes from that
rem JAVA_HOME, else from the path, and gets JAVA_OPTIONS before the other arguments.
setlocal
set ARGS=
:args
if "%~2"=="" goto run
set ARGS=%ARGS% "%~2"
shift /2
goto args
:run
call "%~1\bin\setDomainEnv.cmd"
set JAVA=java
if defined JAVA_HOME set JAVA="%JAVA_HOME%\bin\java"
%JAVA% %JAVA_OPTIONS% %ARGS%
exit /b %ERRORLEVEL%
