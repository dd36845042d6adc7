// Sample questionnaire script; its hooks are filled in with the script runner.
